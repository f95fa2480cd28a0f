/*
 * A static map from interface class to one implementation, shared process-wide; register replaces
 * any earlier entry for a class, and getService returns null when none is registered.
 */
package com.miterix.hayya.message.connection;

import java.util.HashMap;
import java.util.Map;

public class ServiceLocator {

    private static Map<Class, Object> services = new HashMap<>();

    public static <T> T getService(Class<T> clazz) {
        return (T) services.get(clazz);
    }

    protected static <T> T register(Class<T> clazz, T impl) {
        services.put(clazz, impl);
        return impl;
    }

    protected static <T> T unregister(Class<T> clazz) {
        return (T) services.remove(clazz);
    }
}
