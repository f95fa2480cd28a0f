/*
 * Holds the app's identifiers as constants and reads the server addresses lazily from a classpath
 * properties file. envConfig only drives isQaEnv. The QA URL and host getters return the same
 * values as the release ones, and only the channel key has a separate QA value, which callers pick
 * themselves.
 */
package com.miterix.milo.common.user;

import java.io.InputStream;
import java.util.Properties;

/**
 * The app's fixed settings. The API base URL and the socket host come from app_config.properties
 * (keys api.base.url, socket.host), which points at the backend; the rest are constants. The QA
 * environment uses the same backend.
 */
public class AppConfig {
    public static final int ENV_RELEASE = 0;
    public static final int ENV_QA = 1;

    private static final String APP_ID = "milo";
    private static final String APP_KEY = "milo_app_key";
    private static final String APP_SECRET = "milo_app_secret";
    private static final String APP_NAME = "Milo";
    /** Salt of the request signature. */
    private static final String CHANNEL_NAME = "milo_sign";
    /** Call engine keys (release, QA). */
    private static final String CHANNEL_KEY = "milo_call_key";
    private static final String QA_CHANNEL_KEY = "milo_call_key_qa";
    /** Product id of image uploads and of video uploads. */
    private static final String APP_TYPE = "milo_image";
    private static final String PLATFORM_CODE = "milo_video";
    /** The IM app key. */
    private static final String ANALYTICS_APP_ID = "milo_im_key";

    public static String appPackage = "com.miterix.milo";

    /**
     * Plain static field with no synchronization, so a change made on one thread is not guaranteed
     * to be visible on another.
     */
    private static int envConfig = ENV_RELEASE;
    private static Properties properties;

    /**
     * Loads the file once under the class lock and caches the result. A missing file or a failed
     * load leaves an empty or partial set that is kept, so later calls do not retry and
     * getProperty returns null for any missing key.
     */
    private static synchronized Properties settings() {
        if (properties == null) {
            Properties p = new Properties();
            try (InputStream in = AppConfig.class.getClassLoader().getResourceAsStream("app_config.properties")) {
                if (in != null) {
                    p.load(in);
                }
            } catch (Exception ignored) {
            }
            properties = p;
        }
        return properties;
    }

    public static void setEnvConfig(int env) {
        envConfig = env;
    }

    public static boolean isQaEnv() {
        return envConfig == ENV_QA;
    }

    public static String getApiBaseUrl() {
        return settings().getProperty("api.base.url");
    }

    public static String getQaApiBaseUrl() {
        return getApiBaseUrl();
    }

    public static String getSocketHost() {
        return settings().getProperty("socket.host");
    }

    public static String getQaSocketHost() {
        return getSocketHost();
    }

    public static String getAgreementUrl() {
        // The path is appended with no separator added, so the configured base value has to end
        // with one; getPrivacyUrl builds its result the same way.
        return getApiBaseUrl() + "media/agreement.html";
    }

    public static String getPrivacyUrl() {
        return getApiBaseUrl() + "media/privacy.html";
    }

    public static String getAppId() {
        return APP_ID;
    }

    public static String getAppKey() {
        return APP_KEY;
    }

    public static String getAppSecret() {
        return APP_SECRET;
    }

    public static String getAppName() {
        return APP_NAME;
    }

    public static String getChannelName() {
        return CHANNEL_NAME;
    }

    public static String getChannelKey() {
        return CHANNEL_KEY;
    }

    public static String getQaChannelKey() {
        return QA_CHANNEL_KEY;
    }

    public static String getAppType() {
        return APP_TYPE;
    }

    public static String getPlatformCode() {
        return PLATFORM_CODE;
    }

    public static String getAnalyticsAppId() {
        return ANALYTICS_APP_ID;
    }
}
