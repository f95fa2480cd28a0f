package io.rong.imkit.bean;

/**
 * The other side accepted a call: the channel to join and who is in it. The same as the socket's push, arriving as
 * an IM command.
 */
public class AcceptedForLianM extends com.miterix.hayya.message.pojo.AcceptedForLianM {
}
