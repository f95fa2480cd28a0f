package com.miterix.service.pay;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

/**
 * ARouter provider for purchases: product lists, pay dialogs, third-party results and balance
 * refresh.
 */
public interface IPayService extends IProvider {

    /**
     * Interface fields are implicitly public static final, so this request code is a shared
     * constant.
     */
    int requestCode = 999;

    // 支付方式1
    int PAY_TYPE_ONE = 1;
    // 支付方式2
    int PAY_TYPE_TWO = 2;

    /**
     * 获取商品列表
     *
     * @return 获取商品列表
     */
    List<LiveProductItem> getProductList();

    /**
     * 获取VIP商品列表
     *
     * @return 商品列表
     */
    List<LiveProductItem> getVipProductList();

    /**
     * 设置订单 Id
     *
     * @param orderId 订单Id
     */
    void setOrderId(String orderId);

    /**
     * 跳转支付页面
     *
     * @param activity 触发跳转的 Activity
     */
    void openPayPage(Context activity);

    /**
     * 恢复购买
     */
    void restorePurchase();

    /**
     * 展示充值弹窗
     *
     * @param context 上下文
     */
    void showPayDialog(Context context, Object data);

    /**
     * 对三方返回的信息进行处理
     *
     * @param data 返回信息
     */
    void handlePayResult(Object data);

    /**
     * 展示VIP弹窗
     *
     * @param context 上下文
     * @param params  VIP参数
     */
    void showVipDialog(Context context, Object params);

    /**
     * 是否支持支付
     */
    boolean isPaySupported();

    /**
     * 启动去支付流程
     *
     * @param activity 上下文
     * @param item     商品
     * @param payType  支付方式
     */
    void startPurchase(Context activity, LiveProductItem item, int payType, String pageSource, String triggerId, String roomId, int logSwitch);

    /**
     * 获取支付渠道
     *
     * @return 支付渠道信息
     */
    List getPayChannels();

    /**
     * 刷新余额
     */
    void refreshBalance();
}
