/*
 * Request body that identifies only a user, by id.
 */
package com.miterix.milo.milo.home.data;

import com.miterix.milo.common.user.BaseAo;

public class QueryLevelAo extends BaseAo {
    public String userId;
}
