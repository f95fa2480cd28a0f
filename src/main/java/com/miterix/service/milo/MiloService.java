/*
 * Declares an ARouter provider whose calls create coin, VIP and general dialogs, show popups,
 * purchase tips and recharge dialogs, report events, and open pages, chats and profiles. The
 * interface itself holds no state; the setters for page type and tip switch hand their values to
 * the implementation.
 */
package com.miterix.service.milo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Unlike createDialog, createCoinDialog and createVipDialog take no Activity. getPendingData
 * returns a plain Object, so callers must know the concrete type.
 */
public interface MiloService extends IProvider {

    /**
     * 创建弹窗
     */
    Dialog createDialog(Activity activity);

    /**
     * 创建Coin
     */
    Dialog createCoinDialog();

    /**
     * 创建Vip
     */
    Dialog createVipDialog();

    /**
     * 绑定View
     */
    void bindView(View view);

    /**
     * 展示弹窗
     */
    void showPopup(Activity activity, String someId, int showType, String mTitle, String trackId);

    /**
     * 上报事件
     */
    void reportEvent(int pageType, String eventName, String eventParamKey1, String eventParamValue1, String eventParamKey2, int eventParamValue2);

    /**
     * 打开页面
     */
    void openPage(Context context, String url, String packageName, boolean needFinish, String component);

    /**
     * 设置页面类型
     */
    void setPageType(int pageType);

    /**
     * 设置提示开关
     */
    void setTipEnabled(boolean enabled);

    /**
     * 获取待买数据
     */
    Object getPendingData();

    /**
     * 显示购买提示
     */
    void showBuyTip(Activity activity, String offerID, String productID);

    /**
     * 显示充值弹窗
     */
    void showRechargeDialog(Activity activity, String from);

    /**
     * 跳转充值
     */
    void jumpToRecharge(Context context, String type, String module);

    /**
     * 跳转到个人主页
     */
    void jumpToProfile(Context context, String uid, String from);

    /**
     * 打开聊天
     */
    void openChat(Context context, String targetUserId, int type);

    /**
     * 格式化 Title
     */
    String formatTitle(String type);
}
