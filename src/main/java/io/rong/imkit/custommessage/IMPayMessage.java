package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Command: a purchase went through (extra = PayBean). Not stored: handed to the receive listener only.
 */
@MessageTag(value = "app:PayMsg", flag = MessageTag.NONE)
public class IMPayMessage extends MessageContent {
    /** The command's data, JSON. */
    private String extra;

    public String getExtra() {
        return extra;
    }
}
