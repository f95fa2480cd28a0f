package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * The official account's welcome.
 */
@MessageTag(value = "app:SystemMsg", flag = MessageTag.ISCOUNTED)
public class SystemMessage extends MessageContent {
}
