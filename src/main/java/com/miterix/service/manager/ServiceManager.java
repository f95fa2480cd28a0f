/*
 * Forwards a lookup by interface class unchanged to ServiceRouter.getService and returns its
 * result.
 */
package com.miterix.service.manager;

import com.miterix.service.router.ServiceRouter;

/**
 * Another name of ServiceRouter's lookup.
 */
public class ServiceManager {
    public static <T> T getService(Class<T> tClass) {
        return ServiceRouter.getService(tClass);
    }
}
