/*
 * Serializable holder for a received chat line: text, its language, sender app and user ids, an
 * int translate flag and a long start time for display, each with a plain getter and setter.
 */
package com.miterix.hayya.message.pojo;

import java.io.Serializable;

public class ChatResMessage implements Serializable {
    private String message;
    private String lang;
    private String senderAppId;
    private String senderUserId;
    /**
     * An int, not a boolean, so any value can be stored; it reads 0 until set.
     */
    private int isTranslate;
    private long startShowTime;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getSenderAppId() {
        return senderAppId;
    }

    public void setSenderAppId(String senderAppId) {
        this.senderAppId = senderAppId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public int getIsTranslate() {
        return isTranslate;
    }

    public void setIsTranslate(int isTranslate) {
        this.isTranslate = isTranslate;
    }

    public long getStartShowTime() {
        return startShowTime;
    }

    public void setStartShowTime(long startShowTime) {
        this.startShowTime = startShowTime;
    }
}
