/*
 * Holds one room or anchor entry from the room list endpoints. Through MultiItemEntity it can also
 * serve directly as a row for a BaseRecyclerViewAdapterHelper adapter. Gson accepts two JSON names
 * each for nickName and onlineNumber, and getItemType decides which row layout a bean gets.
 */
package com.miterix.milo.milo.home.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;


public class MiloRoomBean implements com.chad.library.adapter.base.entity.MultiItemEntity, Serializable {

    /**
     * Row types returned by getItemType; these are plain view-type keys for the adapter.
     */
    public static final int Type_normal = 10001;
    public static final int Type_tips = 10002;

    public String headImg;
    public String cover;
    public int age;
    public String role;
    public String callUrl;
    public int starFlag;
    public int hotFlag;
    public String userName;
    @SerializedName(value = "nickName", alternate = "nickname")
    public String nickName;
    public String description;
    public int streamType;
    public int identification;
    public int level;
    public String imgUrl;
    public Integer roomMembers;
    public String vsId;
    public int status;
    public int affinity;
    public int gender;
    public String regionName;
    @SerializedName(value = "onlineNumber", alternate = "numbers")
    public Integer onlineNumber;
    public boolean isSuperAnchor;
    public String userId;
    public String appId;
    public String price;
    public String hasVideo;
    public String covers;
    public String videoCoverUrl;
    public String videoUrl;
    public String token;
    public String uid;
    public long income;
    public String secretUrl;
    public boolean needGo = false;
    public String afterMsg;
    public String index;

    /**
     * Consulted only when both appId and userId are null; it is 0 unless setItemType was called.
     */
    private int itemType;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        // Any bean carrying an appId or userId is a normal row whatever setItemType said. For
        // example, a bean with both null and setItemType(Type_tips) returns 10002, but setting its
        // userId turns it into 10001.
        if (appId != null || userId != null) {
            return MiloRoomBean.Type_normal;
        }
        return itemType;
    }
}
