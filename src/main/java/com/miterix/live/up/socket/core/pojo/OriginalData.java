/*
 * Holds the head bytes and body bytes of one unit of data as two independent fields, each null
 * until its setter runs. Setters store the given array references as they are, so later changes to
 * those arrays show through the getters.
 */
package com.miterix.live.up.socket.core.pojo;

import java.io.Serializable;

public final class OriginalData implements Serializable {
    private byte[] mHeadBytes;
    private byte[] mBodyBytes;

    public byte[] getHeadBytes() {
        return mHeadBytes;
    }

    public void setHeadBytes(byte[] mHeadBytes) {
        this.mHeadBytes = mHeadBytes;
    }

    public byte[] getBodyBytes() {
        return mBodyBytes;
    }

    public void setBodyBytes(byte[] mBodyBytes) {
        this.mBodyBytes = mBodyBytes;
    }
}
