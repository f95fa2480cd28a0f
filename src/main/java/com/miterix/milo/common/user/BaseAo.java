package com.miterix.milo.common.user;

import java.io.Serializable;

/**
 * Base of the request objects: carries the app's product, key and id (subclasses may clear them).
 */
public class BaseAo implements Serializable {
    public String productId = AppConfig.getAppType();
    public String appKey = AppConfig.getAppKey();
    public String appId = AppConfig.getAppId();
}
