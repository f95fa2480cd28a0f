/*
 * Stand-in for RongCloud IMKit (served by no registry): a message as the message list shows it.
 */
package io.rong.imkit.model;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.CustomServiceConfig;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UIMessage {
    private Message message;
    private long sentTime;
    private CustomServiceConfig csConfig;

    public static UIMessage obtain(Message message) {
        UIMessage ui = new UIMessage();
        ui.setMessage(message);
        return ui;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
        this.sentTime = message.getSentTime();
    }

    /** The sender: the info the message carries, else the cached or provided one. */
    public UserInfo getUserInfo() {
        MessageContent content = message.getContent();
        if (content != null && content.getUserInfo() != null) {
            return content.getUserInfo();
        }
        return RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public Message.MessageDirection getMessageDirection() {
        return message.getMessageDirection();
    }

    public Message.SentStatus getSentStatus() {
        return message.getSentStatus();
    }

    public MessageContent getContent() {
        return message.getContent();
    }

    public void setCsConfig(CustomServiceConfig csConfig) {
        this.csConfig = csConfig;
    }
}
