/*
 * Detailed user profile as returned by MineApi.getGoddessDetail and updateAnchorInfo, mixing
 * public fields with private or package fields behind getters and setters. getRegionName fills in
 * a default region, and getCoversAsString renders the cover list as JSON array text. clone and
 * equals treat the cover list as a value, so a copy can be edited and then compared against the
 * original. Only price, age, status, nickname, user id, description and covers take part in
 * equality.
 */
package com.miterix.milo.milo.mine.data;

import android.text.TextUtils;

import com.miterix.milo.milo.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MiloGoddessDetail implements Serializable, Cloneable {

    public static final int COVER_NUM_THRESHOLD = 2;

    public String appId;//bean 测试帐号标识符 0正常 1测试
    public String vsId;//bean
    public int role;//bean
    public int level;//bean
    public int grade;//bean
    public String flagUrl;

    public int recommendNum;//bean 好评数量
    public int serverNum;//bean 服务次数
    public int verifyFlag;//bean 是否认证 0 未认证  1认证
    public String regionName;//bean
    public String tag;//bean
    public String distance;//bean

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Single cover image kept apart from the covers list; clone and equals ignore it.
     */
    private String cover;//bean
    int age;//bean
    String description;//bean
    /**
     * Cover image list; getCoversAsString serializes it, and clone gives each copy its own list.
     */
    List<String> covers;
    String nickName;//bean
    private String headImg;
    long price;//bean
    String userId;
    int gender;//bean 女：0 男：1 双飞：2  双飞 男：3  双飞 女 ：4
    int status;//对方状态 0-在线（可聊天） 1-忙碌（可聊天） 2-离线（无法聊天）
    /**
     * Comment tags, exposed here only through a getter; clone shares this list with the copy.
     */
    private List<TagBean> commentTag;
    /**
     * clone shares this list as well, since only covers is copied.
     */
    private ArrayList<MiloSecretPicBean> secrets;

    public String getRegionName() {
        // A missing value and the literal text "null" both fall back to "India", and the fallback
        // is written into the field, so later reads and serialization see it.
        if (regionName == null || "null".equals(regionName)) {
            regionName = "India";
        }
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public ArrayList<MiloSecretPicBean> getSecrets() {
        return secrets;
    }

    public void setSecrets(ArrayList<MiloSecretPicBean> secrets) {
        this.secrets = secrets;
    }

    public List<TagBean> getCommentTag() {
        return commentTag;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getStatus() {
        return status;
    }


    public void setStatus(int status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getCovers() {
        return covers;
    }

    public String getCoversAsString() {
        // Null and empty handling is left to CollectionUtils.isEmpty; that case yields the empty
        // string, not "[]".
        if (CollectionUtils.isEmpty(covers)) {
            return "";
        }
        // Example: covers a.jpg and b.jpg become ["a.jpg","b.jpg"], with escaping done by
        // JSONArray.
        JSONArray array = new JSONArray();
        for (String cover : covers) {
            array.put(cover);
        }
        return array.toString();
    }

    public void setCovers(List<String> covers) {
        this.covers = covers;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    /**
     * Gender 0 is the female value in the gender field's codes.
     */
    public boolean isGirl() {
        return gender == 0;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies every field by reference, so the lists would be shared without the
        // copy below.
        MiloGoddessDetail goddessDetail = (MiloGoddessDetail) super.clone();

        if (covers != null) {
            // The new list holds the same String objects, which is enough because strings are
            // immutable; a null covers stays null in the clone.
            List<String> covers = new ArrayList<>(this.covers.size());
            for (String cover : this.covers) {
                covers.add(cover);
            }
            goddessDetail.setCovers(covers);
        }
        return goddessDetail;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MiloGoddessDetail) {
            MiloGoddessDetail other = (MiloGoddessDetail) obj;
            // Compares only these seven fields; TextUtils.equals treats two nulls as equal, and
            // list comparison is delegated to CollectionUtils.isEqual.
            return other.getPrice() == this.price
                    && other.age == this.age
                    && other.status == this.status
                    && TextUtils.equals(this.nickName, other.getNickName())
                    && TextUtils.equals(this.userId, other.getUserId())
                    && TextUtils.equals(this.description, other.getDescription())
                    && CollectionUtils.isEqual(other.getCovers(), this.covers);
        }
        return false;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
