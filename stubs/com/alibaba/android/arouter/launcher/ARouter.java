/*
 * Stand-in for ARouter's launcher, com.alibaba.android.arouter.launcher.ARouter (arouter-api 1.5.2 is
 * served, but its init finds routes by scanning the APK's dex files, which a JVM host has not). The
 * route tables are generated at build time by the served arouter-compiler (module "app"); init loads the
 * provider table ARouter$$Providers$$app, and navigation(Class) creates each provider once, init()s it
 * and hands out that instance, or null when the interface has no provider. The served launcher classes
 * are left out of the build (pom.xml), so this one is used.
 */
package com.alibaba.android.arouter.launcher;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.HashMap;
import java.util.Map;

public final class ARouter {
    static final String PROVIDERS_TABLE = "com.alibaba.android.arouter.routes.ARouter$$Providers$$app";

    private static final ARouter INSTANCE = new ARouter();

    /** Provider interface name -> its route. */
    private final Map<String, RouteMeta> providersIndex = new HashMap<>();
    /** Provider class -> its one instance. */
    private final Map<Class<?>, IProvider> providers = new HashMap<>();
    private Context context;

    private ARouter() {
    }

    /** Loads the generated provider table. A second init starts over with the new application. */
    public static synchronized void init(Application application) {
        INSTANCE.context = application;
        INSTANCE.providersIndex.clear();
        INSTANCE.providers.clear();
        try {
            IProviderGroup table = (IProviderGroup) Class.forName(PROVIDERS_TABLE).getConstructor().newInstance();
            table.loadInto(INSTANCE.providersIndex);
        } catch (ClassNotFoundException e) {
            // no @Route provider in the build
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load the route table", e);
        }
    }

    public static ARouter getInstance() {
        return INSTANCE;
    }

    /** The provider registered for the interface, or null when there is none. */
    public synchronized <T> T navigation(Class<? extends T> service) {
        RouteMeta meta = providersIndex.get(service.getName());
        if (meta == null) {
            return null;
        }
        Class<?> destination = meta.getDestination();
        IProvider provider = providers.get(destination);
        if (provider == null) {
            try {
                provider = (IProvider) destination.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create provider " + destination.getName(), e);
            }
            provider.init(context);
            providers.put(destination, provider);
        }
        @SuppressWarnings("unchecked")
        T result = (T) provider;
        return result;
    }
}
