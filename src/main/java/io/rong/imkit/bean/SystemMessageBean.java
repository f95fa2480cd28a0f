package io.rong.imkit.bean;

/**
 * One official message.
 */
public class SystemMessageBean {
    public int id;
    public String content;
}
