/*
 * Album entry for a picture or video with title, price and sort order, which Gson reads from
 * either a url or an address key.
 */
package com.miterix.milo.milo.mine.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MiloSecretPicBean implements Serializable {
    public String id;
    public String title;
    public String price;
    public String videoAddress;   //视频地址
    /**
     * Gson fills url from the JSON key url or address and writes it back out as url.
     */
    @SerializedName(value = "url", alternate = "address")
    public String url;
    public int    sort;



    /**
     * Starts at 1, so isUnlock is true unless deserialized data sets another value.
     */
    private int unlock = 1;

    /**
     * 0-图片 1-视频
     */
    private int type = 0;

    public int getUnlock() {
        return unlock;
    }

    public void unLock() {
        this.unlock = 1;
    }
    public MiloSecretPicBean() {
    }

    public MiloSecretPicBean(String url) {
        this.url = url;
    }

    public MiloSecretPicBean(String url, int sort) {
        this.url = url;
        this.sort = sort;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isUnlock() {
        return unlock == 1;
    }

    public boolean isVideo() {
        return type == 1;
    }


}
