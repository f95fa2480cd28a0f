/*
 * Serializable holder with two public strings, a link app id and a link user id.
 */
package com.miterix.hayya.message.pojo;

import java.io.Serializable;

public class Message2019 implements Serializable {

    public String linkAppId;

    public String linkUserId;

}
