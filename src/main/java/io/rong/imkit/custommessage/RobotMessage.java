package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Command from an anchor's robot (extra = RobotMessageBean). Not stored: handed to the receive listener only.
 */
@MessageTag(value = "app:RobotMsg", flag = MessageTag.NONE)
public class RobotMessage extends MessageContent {
    /** The command's data, JSON. */
    private String extra;

    public String getExtra() {
        return extra;
    }
}
