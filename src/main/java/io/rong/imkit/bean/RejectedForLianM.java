package io.rong.imkit.bean;

/**
 * The other side declined a call; reason "1" or "2". The same as the socket's push, arriving as an IM command.
 */
public class RejectedForLianM extends com.miterix.hayya.message.pojo.RejectedForLianM {
}
