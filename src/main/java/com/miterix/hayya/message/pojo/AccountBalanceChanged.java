/*
 * Serializable holder for a gold amount as a long and a vigor amount as a BigDecimal.
 */
package com.miterix.hayya.message.pojo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 用户账户信息变更
 */

public class AccountBalanceChanged implements Serializable {
    long userGold;
    BigDecimal userVigor;

    /**
     * getUserGod and setUserGod are the accessors for the userGold field, which defaults to 0
     * until set.
     */
    public long getUserGod() {
        return userGold;
    }

    public void setUserGod(long userGold) {
        this.userGold = userGold;
    }

    public BigDecimal getUserVigor() {
        return userVigor;
    }

    public void setUserVigor(BigDecimal userVigor) {
        this.userVigor = userVigor;
    }
}
