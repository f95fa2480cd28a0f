/*
 * Element of the list queryCpList returns. It implements Serializable so an instance can be put
 * whole into an Android Bundle or Intent extra.
 */
package com.miterix.milo.milo.home.data;

import java.io.Serializable;

public class FindSweetiesBean implements Serializable {


    public String userId;
    public String uid;
    public String nickname;
    public String headImg;
    public String balance;
    public String appId;
    public String timeStr;
    public int affinity;
    public int state;
    public int grade;
}
