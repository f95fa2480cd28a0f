/*
 * Stand-in for RongCloud IMKit (served by no registry): a conversation as the conversation list shows it; the
 * extra is the app's text attached to the row.
 */
package io.rong.imkit.model;

import android.net.Uri;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UIConversation {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private MessageContent messageContent;
    private int unReadMessageCount;
    private long time;
    private String extra;

    public static UIConversation obtain(Conversation conversation) {
        UIConversation ui = new UIConversation();
        ui.conversationType = conversation.getConversationType();
        ui.targetId = conversation.getTargetId();
        ui.messageContent = conversation.getLatestMessage() == null ? null : conversation.getLatestMessage().getContent();
        ui.unReadMessageCount = conversation.getUnreadMessageCount();
        ui.time = conversation.getSentTime();
        return ui;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return targetId;
    }

    public MessageContent getMessageContent() {
        return messageContent;
    }

    public int getUnReadMessageCount() {
        return unReadMessageCount;
    }

    public long getUIConversationTime() {
        return time;
    }

    /** The target's name, else its id. */
    public String getUIConversationTitle() {
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(targetId);
        return info == null || info.getName() == null ? targetId : info.getName();
    }

    public Uri getIconUrl() {
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(targetId);
        return info == null ? null : info.getPortraitUri();
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
