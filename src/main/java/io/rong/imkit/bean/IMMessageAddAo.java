package io.rong.imkit.bean;

/**
 * What the user wrote to the official account.
 */
public class IMMessageAddAo {
    public String content;
    public String uid;
}
