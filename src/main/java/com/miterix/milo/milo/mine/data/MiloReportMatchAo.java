/*
 * Request body that reports which match index a user watched and whether it had video.
 */
package com.miterix.milo.milo.mine.data;

import com.miterix.milo.common.user.BaseAo;

public class MiloReportMatchAo extends BaseAo {

    public String userId;
    /** 匹配的下标  0开始*/
    public String index;
    /** 是否有视频 0：有，1没有*/
    public String hasVideo;
}
