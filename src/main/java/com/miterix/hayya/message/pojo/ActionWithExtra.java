/*
 * Holds an action string with optional extra data; there are no setters, and the single-argument
 * constructor leaves extra null.
 */
package com.miterix.hayya.message.pojo;

/**
 * action及其扩展数据
 */



public class ActionWithExtra {
    public ActionWithExtra(String action) {
        this.action = action;
    }

    public ActionWithExtra(String action, String extra) {
        this.action = action;
        this.extra = extra;
    }

    String action;
    String extra;

    public String getAction() {
        return action;
    }

    public String getExtra() {
        return extra;
    }

}
