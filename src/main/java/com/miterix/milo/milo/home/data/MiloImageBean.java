/*
 * Element of the list recommendAngle returns, pairing an image with an angle user, app id and
 * nickname.
 */
package com.miterix.milo.milo.home.data;

import java.io.Serializable;

public class MiloImageBean implements Serializable {


    public String image;
    public String angleAppId;
    public String angleUserId;
    public String nickName;


}
