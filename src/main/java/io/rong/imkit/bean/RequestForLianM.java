package io.rong.imkit.bean;

/**
 * An incoming call: the channel, the caller's uid and the call type ("0" = free call). The same as the socket's
 * push, arriving as an IM command.
 */
public class RequestForLianM extends com.miterix.hayya.message.pojo.RequestForLianM {
}
