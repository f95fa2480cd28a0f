/*
 * Request payload carrying a user ID and token, on top of BaseAo's common fields.
 */
package com.miterix.milo.milo.network.data;

import com.miterix.milo.common.user.BaseAo;

public class LinkPriceAo extends BaseAo {
    public String userId;
    public String token;
}
