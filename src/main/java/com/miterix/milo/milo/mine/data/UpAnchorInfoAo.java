/*
 * Request that updates a profile's description and covers, where covers is JSON array text such as
 * "[]".
 */
package com.miterix.milo.milo.mine.data;

import com.miterix.milo.common.user.BaseAo;

import java.util.List;

public class UpAnchorInfoAo extends BaseAo {

    //{"id":"自增id，兼容back接口","userId":"userId","appId":"appId",
    // "token":"","description":"","covers":"[]"}

    public String description;
    public String userId;
    public String covers;
    public List<String> mLists;

}
