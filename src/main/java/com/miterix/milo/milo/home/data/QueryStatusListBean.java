/*
 * Element of the list returned by queryStatusList, holding a user's ids, app id and head image.
 */
package com.miterix.milo.milo.home.data;

import java.io.Serializable;

public class QueryStatusListBean implements Serializable {


    public String userId;
    public String uid;
    public String headImg;
    public String appId;
}
