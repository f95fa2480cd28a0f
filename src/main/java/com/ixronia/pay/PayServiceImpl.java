package com.ixronia.pay;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixronia.pay.requestAo.OrderStatusAo;
import com.ixronia.pay.response.PayTMBean;
import com.miterix.milo.common.imageloader.JsonUtils;
import com.miterix.milo.common.user.UserManager;
import com.miterix.service.pay.IPayService;
import com.miterix.service.pay.LiveProductItem;
import com.miterix.service.pay.PayInfo;
import com.miterix.service.router.ServiceRouter;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Map;

/**
 * The pay service: product lists, pay switch and pay ways from the server through PayManager and PayDialog, the
 * pay dialog for a purchase, restore of Play purchases (PurchaseSyncHelper), and the check of a Paytm result.
 * As its callers use it, the names of several methods do not tell what they do: openPayPage loads the products,
 * refreshBalance the pay switch and pay ways, showVipDialog/showPayDialog fetch the gem/VIP lists into the given
 * RetrofitCallback, handlePayResult reads the pay switch, and startPurchase's last argument is the product type
 * (1 VIP subscription, else gems).
 */
@Route(path = ServiceRouter.PAY_SERVICE)
public class PayServiceImpl implements IPayService {

    @Override
    public void init(Context context) {
    }

    @Override
    public List<LiveProductItem> getProductList() {
        return PayManager.getInstance().getInAppItems();
    }

    @Override
    public List<LiveProductItem> getVipProductList() {
        return PayManager.getInstance().getSubsItems();
    }

    /** Has the server check the order of a Paytm result (the "response" extra the Paytm app returns). */
    @Override
    public void setOrderId(String response) {
        PayTMBean result = JsonUtils.fromJson(response, PayTMBean.class);
        if (result == null) {
            return;
        }
        OrderStatusAo ao = new OrderStatusAo();
        ao.bizOrderId = result.getORDERID();
        ao.thirdOrderId = result.getTXNID();
        ao.checkSum = result.getCHECKSUMHASH();
        ao.channel = "paytm";
        ao.userId = UserManager.getUserId();
        PayApi.getOrderStatus(ao, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                EventBus.getDefault().post(new PayInfo());
            }
        });
    }

    @Override
    public void openPayPage(Context activity) {
        PayManager.getInstance().loadProducts(activity, null);
    }

    @Override
    public void restorePurchase() {
        PurchaseSyncHelper.restoreInAppPurchases(null);
        PurchaseSyncHelper.restoreSubsPurchases(null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void showPayDialog(Context context, Object data) {
        PayManager.getInstance().fetchProducts(context, (RetrofitCallback<List<LiveProductItem>>) data);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handlePayResult(Object data) {
        PayApi.getPaySwitch((RetrofitCallback<Map<String, Integer>>) data);
    }

    @Override
    public void showVipDialog(Context context, Object params) {
        PayManager.getInstance().loadProducts(context, (RetrofitCallback) params);
    }

    @Override
    public boolean isPaySupported() {
        return PayManager.getInstance().isDocSwitchOn();
    }

    @Override
    public void startPurchase(Context activity, LiveProductItem item, int payType, String pageSource, String triggerId,
                              String roomId, int logSwitch) {
        new PayDialog(activity, item, logSwitch).show();
    }

    @Override
    public List getPayChannels() {
        return PayManager.getInstance().getInAppSkuDetails();
    }

    @Override
    public void refreshBalance() {
        PayManager.getInstance().fetchPaySwitch();
        PayDialog.loadPayWays();
    }
}
