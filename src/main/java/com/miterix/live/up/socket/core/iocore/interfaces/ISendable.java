package com.miterix.live.up.socket.core.iocore.interfaces;

import java.io.Serializable;

/**
 * Every payload is Serializable and produces its own outgoing bytes through parse().
 */
public interface ISendable extends Serializable {
    /**
     * return bytes to deliver to server
     */
    byte[] parse();
}
