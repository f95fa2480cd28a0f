/*
 * Stand-in for RongCloud IMLib (served by no registry): the start of a real-time location share. Nothing on this
 * machine shares locations; the type exists for the conversation screen's type check.
 */
package io.rong.imlib.location.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:RLStart", flag = MessageTag.NONE)
public class RealTimeLocationStartMessage extends MessageContent {
}
