/*
 * Stand-in for RongCloud IMLib (served by no registry): a customer-service "leave a message" prompt. There is no
 * customer service on this machine; the type exists for the conversation screen's type check.
 */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:CsPLM", flag = MessageTag.ISPERSISTED)
public class CSPullLeaveMessage extends MessageContent {
}
