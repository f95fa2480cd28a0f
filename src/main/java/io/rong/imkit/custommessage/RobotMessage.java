package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * A message of an anchor's robot. No template shows it and no command handles it: not stored, handed to the
 * receive listener only.
 */
@MessageTag(value = "app:RobotMsg", flag = MessageTag.NONE)
public class RobotMessage extends MessageContent {
}
