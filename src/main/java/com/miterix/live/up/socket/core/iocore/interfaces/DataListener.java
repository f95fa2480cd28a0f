/*
 * Callback that receives an action string with Serializable data, or an error message.
 */
package com.miterix.live.up.socket.core.iocore.interfaces;

import java.io.Serializable;

public interface DataListener {
    void onDataReceived(String action, Serializable data);

    void onError(String message);
}
