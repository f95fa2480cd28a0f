/*
 * Stand-in for RongCloud IMLib (served by no registry): who a group message mentions. Mentions exist only in group
 * conversations, which this app has none of.
 */
package io.rong.imlib.model;

public class MentionedInfo {
}
