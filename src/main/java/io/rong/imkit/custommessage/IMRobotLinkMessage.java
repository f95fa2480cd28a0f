package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Command: an anchor's robot calls the user (extra = RobotBean). Not stored: handed to the receive listener only.
 */
@MessageTag(value = "app:RobotLinkMsg", flag = MessageTag.NONE)
public class IMRobotLinkMessage extends MessageContent {
    /** The command's data, JSON. */
    private String extra;

    public String getExtra() {
        return extra;
    }
}
