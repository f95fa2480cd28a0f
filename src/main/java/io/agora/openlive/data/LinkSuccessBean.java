/*
 * Serializable holder of token, cname and liveId strings, with no behavior.
 */
package io.agora.openlive.data;

import java.io.Serializable;

public class LinkSuccessBean implements Serializable {

    public String token;
    public String cname;
    public String liveId;
}
