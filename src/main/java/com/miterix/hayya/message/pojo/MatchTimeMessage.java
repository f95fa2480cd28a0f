/*
 * Serializable holder of two ints, a message type and a countdown, each with a getter and setter;
 * both are 0 until set.
 */
package com.miterix.hayya.message.pojo;

import java.io.Serializable;

/**
 * 匹配时间
 */

public class MatchTimeMessage implements Serializable {

    private int msgType;

    private int countDown;

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
