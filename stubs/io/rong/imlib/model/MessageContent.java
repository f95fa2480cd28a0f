/*
 * Stand-in for RongCloud IMLib (served by no registry): the content of a message. Each type carries @MessageTag;
 * the client sends its fields as JSON (the sender's UserInfo among them when attached).
 */
package io.rong.imlib.model;

public abstract class MessageContent {
    private UserInfo user;
    private MentionedInfo mentionedInfo;

    public UserInfo getUserInfo() {
        return user;
    }

    public void setUserInfo(UserInfo user) {
        this.user = user;
    }

    public void setMentionedInfo(MentionedInfo mentionedInfo) {
        this.mentionedInfo = mentionedInfo;
    }
}
