package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * A call invitation to the other side: the channel, the call type and who calls. Not stored: handed to the
 * receiver's listener only.
 */
@MessageTag(value = "app:LinkMsg", flag = MessageTag.NONE)
public class IMLinkMessage extends MessageContent {
    private String channel;
    private String contentType;
    private String imageHeadUrl;
    private String ohterVsId;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setImageHeadUrl(String imageHeadUrl) {
        this.imageHeadUrl = imageHeadUrl;
    }

    public void setOhterVsId(String ohterVsId) {
        this.ohterVsId = ohterVsId;
    }
}
