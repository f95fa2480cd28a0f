/*
 * Refreshes the signed-in user's gold balance and VIP status from the server and writes them into
 * the locally stored registration bean. Both entry points load the stored bean and give up
 * silently when there is no user. They then request the account detail for that user id, copy the
 * two fields back and save the bean. They differ only in how they announce success: one posts a
 * PayInfo event on the default EventBus, the other calls an optional listener.
 */
package com.miterix.milo.milo.helper;

import com.dynamicload.framework.context.AppContextHolder;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.milo.buygold.data.AccountAo;
import com.miterix.milo.milo.buygold.data.AccountDetail;
import com.miterix.milo.milo.buygold.data.BuyGoldApi;
import com.miterix.service.pay.PayInfo;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import org.greenrobot.eventbus.EventBus;

public class AccountSync {

    /**
     * Call after a purchase; isBuyVip is passed unchanged into the posted PayInfo event.
     */
    public static void refreshAccountAfterPay(boolean isBuyVip) {
        RegisterBean registerBean = UserManager.loadRegisterBean(AppContextHolder.getContext());
        if (registerBean == null || registerBean.userInfo == null) {
            return;
        }

        AccountAo ao = new AccountAo();
        ao.userId = registerBean.userInfo.userId;
        BuyGoldApi.getAccountDetail(ao, new RetrofitCallback<AccountDetail>() {
            @Override
            public void onSuccess(AccountDetail detail) {
                if (detail != null) {
                    registerBean.userInfo.gold = detail.gold;
                    registerBean.userInfo.vipStatus = detail.vipStatus;
                    // The bean is saved before the event is posted, so a subscriber that reads the
                    // stored bean sees the new gold and VIP values.
                    UserManager.saveRegisterBean(AppContextHolder.getContext(), registerBean);

                    EventBus.getDefault().post(new PayInfo(isBuyVip));
                }
            }
        });
    }

    /**
     * Nothing is reported when there is no user or the detail is null, and no error callback is
     * overridden here. The listener may be null, and it fires only after the save.
     */
    public static void refreshAccount(AccountSyncListener listener){
        RegisterBean registerBean = UserManager.loadRegisterBean(AppContextHolder.getContext());
        if (registerBean == null || registerBean.userInfo == null) {
            return;
        }

        AccountAo ao = new AccountAo();
        ao.userId = registerBean.userInfo.userId;
        BuyGoldApi.getAccountDetail(ao, new RetrofitCallback<AccountDetail>() {
            @Override
            public void onSuccess(AccountDetail detail) {
                if (detail != null) {
                    registerBean.userInfo.gold = detail.gold;
                    registerBean.userInfo.vipStatus = detail.vipStatus;
                    UserManager.saveRegisterBean(AppContextHolder.getContext(), registerBean);

                    if(listener != null){
                        listener.onSuccess();
                    }
                }
            }
        });
    }

    public interface AccountSyncListener{
        void onSuccess();
    }
}
