/*
 * Request payload that adds only a vs ID to BaseAo's common fields.
 */
package com.miterix.milo.milo.network.data;

import com.miterix.milo.common.user.BaseAo;

public class VsUserAo extends BaseAo {
    public String vsId;
}
