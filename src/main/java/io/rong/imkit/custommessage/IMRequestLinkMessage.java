package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Command: an incoming call (extra = RequestForLianM). Not stored: handed to the receive listener only.
 */
@MessageTag(value = "app:RequestLinkMsg", flag = MessageTag.NONE)
public class IMRequestLinkMessage extends MessageContent {
    /** The command's data, JSON. */
    private String extra;

    public String getExtra() {
        return extra;
    }
}
