package io.rong.imkit.bean;

/**
 * An app event told to the server; extra is JSON.
 */
public class AppEventInformAo {
    public String appId;
    public String userId;
    public String event;
    public String extra;
}
