/*
 * Carries a gift's name, picture and count as plain fields with getters and setters. The count is
 * held as a string, so any arithmetic on it must parse it first.
 */
package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * A gift sent in the conversation: its name, picture and count.
 */
@MessageTag(value = "app:GiftMsg", flag = MessageTag.ISCOUNTED)
public class GiftMessage extends MessageContent {
    private String giftName;
    private String giftPic;
    /**
     * The count is not checked for being numeric or positive; whatever is set is returned
     * unchanged.
     */
    private String giftNum;

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftPic() {
        return giftPic;
    }

    public void setGiftPic(String giftPic) {
        this.giftPic = giftPic;
    }

    public String getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(String giftNum) {
        this.giftNum = giftNum;
    }
}
