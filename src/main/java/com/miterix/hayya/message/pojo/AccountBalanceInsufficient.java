/*
 * Serializable pair of an int countdown and the user's remaining gold as a long, each with a
 * getter and setter; both read 0 until set.
 */
package com.miterix.hayya.message.pojo;

import java.io.Serializable;

/**
 * 用户余额不足
 */

public class AccountBalanceInsufficient implements Serializable {

    /**
     * 没钱剩余接收时间
     */
    int countDown;
    /**
     * 用户剩余多少金币
     */
    long userGold;

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public long getUserGold() {
        return userGold;
    }

    public void setUserGold(long userGold) {
        this.userGold = userGold;
    }
}
