package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Command: the other side left the call (extra = ExitChannelMessage). Not stored: handed to the receive listener
 * only.
 */
@MessageTag(value = "app:ExitRoomMsg", flag = MessageTag.NONE)
public class IMExitRoomMessage extends MessageContent {
    /** The command's data, JSON. */
    private String extra;

    public String getExtra() {
        return extra;
    }
}
