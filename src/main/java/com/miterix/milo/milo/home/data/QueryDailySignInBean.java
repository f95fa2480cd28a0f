/*
 * Sign-in status with a flag, a day count and the list of awards. Each award holds a goods type, a
 * value and a sort order.
 */
package com.miterix.milo.milo.home.data;

import java.io.Serializable;
import java.util.List;

public class QueryDailySignInBean implements Serializable {



    public boolean flag;
    public int days;
    public List<AwardsBean> awards;

    public static class AwardsBean implements Serializable{

        public int goodsType;
        public int goodsValue;
        public int sort;
    }
}
