/*
 * Adds a single vsId string field to BaseAo, nothing else.
 */
package io.agora.openlive.data;

import com.miterix.milo.common.user.BaseAo;

public class VsUserAo extends BaseAo {
    public String vsId;
}
