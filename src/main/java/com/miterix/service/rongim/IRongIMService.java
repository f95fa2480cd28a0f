/*
 * ARouter provider for the instant-messaging module. It covers connecting with a token, sending
 * and inserting link, gift, tip, text, feedback and system messages, and starting conversations.
 * It also handles the unread-count observer, user info, and clearing data.
 */
package com.miterix.service.rongim;

import android.app.Activity;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The two setUserInfoProvider overloads differ only in whether the icon is a String or a Uri. The
 * unread-count observer has separate add and remove calls.
 */
public interface IRongIMService extends IProvider {

    // 连接
    void connection(String token);

    // 获取会话列表 Fragment
    Fragment getConversationListFragment();

    // 获取系统名字
    String getSysName();
    // 获取系统图像
    String getSysPic();

    // 发送系统消息
    void sendSystemMessage();

    // 发送链接消息
    void sendLinkMessage(String targetId, String cContent, String push);

    // 发送礼物消息
    void sendGiftMessage(String targetId, String cContent, String url, String push);

    // 发送提示容消息
    void sendRobotZText(String targetId, String name);

    // 插入 TextMessage
    void insertTextMessage(boolean isFeedback, String targetId, String cContent);

    // 发送TIP消息
    void sendTipContent(String TargetId, String content);

    // 展示 IM 弹框
    void showIMPop();

    // 插入反馈消息
    void insertFeedBackMessage(String targetId);

    // 插入链接消息
    void insertLinkMessage(boolean isFeedback, String targetId, String linkurl);

    // 插入系统消息
    void insertSystemMessage(String cContent);

    /**
     * 监听角标通知
     */
    void addUnReadMessageCountChangedObserver();

    /**
     * 移除角标通知
     */
    void removeUnReadMessageCountChangedObserver();

    /**
     * 用户读角标消息
     */
    void userReadAngleMessage(String name, String icon);

    /**
     * 开始会话
     */
    void startConversation(Activity fromWhereActivity, String targetUserId, String title);

    /**
     * 设置用户信息提供者
     */
    void setUserInfoProvider(String userId, String name, String icon);

    /**
     * 设置用户信息提供者
     */
    void setUserInfoProvider(String userId, String name, Uri icon);

    /**
     * 刷新用户信息
     */
    void refreshUserInfo(String name, String Province, String logo);

    // 清除数据
    void clear();
}
