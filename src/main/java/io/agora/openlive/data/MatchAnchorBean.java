/*
 * Serializable holder for a match: the matchResult flag, userId, appId, cname, token and liveId,
 * plus the link-prefixed name, portrait, video, uid, user, app and age strings and two type
 * strings.
 */
package io.agora.openlive.data;

import java.io.Serializable;

public class MatchAnchorBean implements Serializable {

    public boolean matchResult;
    public String userId;
    public String appId;
    public String cname;
    public String linkName;
    public String linKPortraitUrl;
    public String linkVideoAddress;
    public String linkUid;
    public String linkUserId;
    public String linkAppId;
    public String token;
    public String liveId;
    public String lianmaiLinkType;
    public String userType;
    public String linkAge;
}
