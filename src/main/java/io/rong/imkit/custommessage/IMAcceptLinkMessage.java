package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Command: the other side accepted the call (extra = AcceptedForLianM). Not stored: handed to the receive listener
 * only.
 */
@MessageTag(value = "app:AcceptLinkMsg", flag = MessageTag.NONE)
public class IMAcceptLinkMessage extends MessageContent {
    /** The command's data, JSON. */
    private String extra;

    public String getExtra() {
        return extra;
    }
}
