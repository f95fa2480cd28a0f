/*
 * Plain holder for one gift's pictures, names, file location and size, type, id and time.
 */
package com.miterix.service.gift;

public class GiftData {
    public String giftPic;
    public String receiverPic;
    public String receiverName;
    public String fileUrl;
    public int fileSize;
    public String senderPic;
    public String senderName;
    public String giftName;
    public int giftType;
    public String giftId;
    public long time;
}
