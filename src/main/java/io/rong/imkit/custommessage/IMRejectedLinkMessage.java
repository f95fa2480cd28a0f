package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Command: the other side declined the call (extra = RejectedForLianM). Not stored: handed to the receive listener
 * only.
 */
@MessageTag(value = "app:RejectedLinkMsg", flag = MessageTag.NONE)
public class IMRejectedLinkMessage extends MessageContent {
    /** The command's data, JSON. */
    private String extra;

    public String getExtra() {
        return extra;
    }
}
