/*
 * One entry returned by queryBannerList; configDrawable is a nullable Integer, unlike the int
 * fields gameId and type.
 */
package com.miterix.milo.milo.home.data;

import java.io.Serializable;

public class MiloBannerInfo implements Serializable {
    public String configDesc;
    public String configTitle;
    public String configUrl;
    public int gameId;
    public int type;
    public String url;

    public Integer configDrawable;
}
