package io.rong.imkit.bean;

/**
 * Request of the official messages newer than maxId.
 */
public class IMUserAo {
    public String userId;
    public int pageNo;
    public int pageSize;
    public int maxId;
    public String language;
}
