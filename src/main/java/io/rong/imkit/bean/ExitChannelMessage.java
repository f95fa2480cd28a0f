package io.rong.imkit.bean;

/**
 * The other side left the call's channel. The same as the socket's push, arriving as an IM command.
 */
public class ExitChannelMessage extends com.miterix.hayya.message.pojo.ExitChannelMessage {
}
