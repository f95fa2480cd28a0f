/*
 * Request body carrying only a user id and an activity type string.
 */
package com.miterix.milo.milo.home.data;

import com.miterix.milo.common.user.BaseAo;

public class QueryDailySignInAo extends BaseAo {




    public String userId;
    public String activityType;
}
