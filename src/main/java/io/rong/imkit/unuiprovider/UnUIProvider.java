/*
 * Base for handlers that act on a message without showing it. The manager assigns message and then
 * calls getData.
 */
package io.rong.imkit.unuiprovider;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public abstract class UnUIProvider<T extends MessageContent> {
    public Message message;

    abstract void getData(T content);
}
