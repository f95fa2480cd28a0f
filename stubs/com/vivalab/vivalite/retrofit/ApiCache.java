/*
 * Stand-in for the maker's request library (com.vivalab.vivalite.retrofit, served by no registry): the service
 * proxies RetrofitClient has made for the current configuration.
 */
package com.vivalab.vivalite.retrofit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ApiCache {

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private ApiCache() {
    }

    @SuppressWarnings("unchecked")
    static <T> T service(Class<T> type) {
        return (T) SERVICES.get(type);
    }

    static void put(Class<?> type, Object service) {
        SERVICES.put(type, service);
    }

    public static void clear() {
        SERVICES.clear();
    }
}
