/*
 * Body of the banner request. appType and modelCode are boxed Integers, so they can be left null,
 * which an int cannot.
 */
package com.miterix.milo.milo.home.data;

import com.miterix.milo.common.user.BaseAo;

public class MiloBannerAo extends BaseAo {
    public Integer appType;
    public String version;
    public String lang;
    public String device;
    public Integer modelCode;
    public String userId;
}
