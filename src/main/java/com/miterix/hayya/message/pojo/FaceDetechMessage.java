/*
 * Serializable face-detection result for one user, with a flag for whether a face was found and a
 * mosaic-mode flag.
 */
package com.miterix.hayya.message.pojo;

import java.io.Serializable;

/**
 * 用户人脸检测结果
 */

public class FaceDetechMessage implements Serializable {
    private boolean faceDeteched;
    private String userId;
    private boolean mosaic;//模式化 马赛克模式

    public boolean isMosaic() {
        return mosaic;
    }

    public void setMosaic(boolean mosaic) {
        this.mosaic = mosaic;
    }

    /**
     * Argument order is userId, faceDeteched, mosaic, unlike the field order; there is no
     * no-argument constructor.
     */
    public FaceDetechMessage(String userId, boolean faceDeteched, boolean mosaic) {
        this.faceDeteched = faceDeteched;
        this.userId = userId;
        this.mosaic = mosaic;
    }

    public boolean isFaceDeteched() {
        return faceDeteched;
    }

    public void setFaceDeteched(boolean faceDeteched) {
        this.faceDeteched = faceDeteched;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
