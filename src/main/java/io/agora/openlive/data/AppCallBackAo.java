/*
 * Adds userId, cname, uid and eventType strings to BaseAo; roomType defaults to "0".
 */
package io.agora.openlive.data;

import com.miterix.milo.common.user.BaseAo;

public class AppCallBackAo extends BaseAo {
    public String userId;
    public String cname;
    public String uid;
    public String roomType = "0";
    public String eventType;
}
