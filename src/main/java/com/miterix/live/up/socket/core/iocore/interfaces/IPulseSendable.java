/*
 * Marker subtype of ISendable that adds no methods, so only its type sets pulse items apart.
 */
package com.miterix.live.up.socket.core.iocore.interfaces;

public interface IPulseSendable extends ISendable {
}
