package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * The official account's answer to what the user wrote it: thanks, and the way to the feedback page.
 */
@MessageTag(value = "app:FeedBackMsg", flag = MessageTag.ISCOUNTED)
public class FeedBackMessage extends MessageContent {
}
