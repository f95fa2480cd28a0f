/*
 * Base for packet decoders: it holds the MessageHandler that receives decoded objects and leaves
 * turning each packet into an object to subclasses.
 */
package com.miterix.hayya.message.codec;

import com.miterix.hayya.message.dispatch.MessageHandler;
import com.miterix.live.up.socket.core.pojo.OriginalData;

public abstract class PacketReader<T extends OriginalData> {

    protected MessageHandler messageHandler;

    public PacketReader(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    protected abstract void handleData(T socketData);
}
