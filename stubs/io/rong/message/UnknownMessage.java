/*
 * Stand-in for RongCloud IMLib (served by no registry): the content of a received message whose type this client
 * has not registered.
 */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:UnknownMsg", flag = MessageTag.ISPERSISTED)
public class UnknownMessage extends MessageContent {
}
