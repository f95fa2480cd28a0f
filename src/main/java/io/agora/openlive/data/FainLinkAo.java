/*
 * Adds linkAppId, linkUserId, userId and cname string fields to BaseAo, with no behavior.
 */
package io.agora.openlive.data;

import com.miterix.milo.common.user.BaseAo;

public class FainLinkAo extends BaseAo {
    public String userId;
    public String cname;
    public String linkAppId;
    public String linkUserId;
}
