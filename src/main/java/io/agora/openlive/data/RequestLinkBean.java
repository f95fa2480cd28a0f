/*
 * Serializable token, cname and liveId holder, field for field the same as LinkSuccessBean.
 */
package io.agora.openlive.data;

import java.io.Serializable;

public class RequestLinkBean implements Serializable {

    public String token;
    public String cname;
    public String liveId;
}
