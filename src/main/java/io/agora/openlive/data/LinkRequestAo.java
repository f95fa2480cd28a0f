/*
 * Adds link request fields to BaseAo; the constructor fills linkAppId from AppConfig.getAppId(),
 * streamType defaults to "1", and taskSign starts at 0.
 */
package io.agora.openlive.data;

import com.miterix.milo.common.user.AppConfig;
import com.miterix.milo.common.user.BaseAo;

public class LinkRequestAo extends BaseAo {
    public String userId;
    public String linkUserId;
    public String linkAppId;
    public String cname;
    public String streamType = "1";
    public String liveId;
    public int taskSign;

    public LinkRequestAo() {
        linkAppId = AppConfig.getAppId();
    }
}
