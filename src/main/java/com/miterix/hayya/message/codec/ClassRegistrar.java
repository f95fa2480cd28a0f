/*
 * Binds a numeric code to the class that payloads carrying that code are decoded into.
 */
package com.miterix.hayya.message.codec;

public interface ClassRegistrar {
    public void register(int cmd,Class type);
}
