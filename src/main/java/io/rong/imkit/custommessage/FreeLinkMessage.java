package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Command: the user's next call is free. Not stored: handed to the receive listener only.
 */
@MessageTag(value = "app:FreeLinkMsg", flag = MessageTag.NONE)
public class FreeLinkMessage extends MessageContent {
}
