/*
 * Connects the instant messaging service for the current user. It reuses an IM token cached in
 * shared preferences when one is present, and otherwise fetches one from the server first. Both
 * paths connect and then register the unread message count observer.
 */
package com.miterix.milo.milo.helper;

import android.text.TextUtils;

import com.dynamicload.framework.context.AppContextHolder;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.milo.network.VivaLiveRequests;
import com.miterix.milo.milo.network.data.IMUserAo;
import com.miterix.milo.milo.network.data.IMUserTokenBean;
import com.miterix.service.rongim.IRongIMService;
import com.miterix.service.rongim.RongImConfig;
import com.miterix.service.router.ServiceRouter;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

public class RongIMLogin {

    public static void connectIm() {
        RegisterBean registerBean = UserManager.loadRegisterBean(AppContextHolder.getContext());
        String token = SpUtils.getString(AppContextHolder.getContext(), RongImConfig.RONG_IM_TOKEN_KEY, "");
        // The user check applies only on this path; a cached token is used even when no user is
        // stored.
        if (TextUtils.isEmpty(token)) {
            IMUserAo userAo = new IMUserAo();
            if (registerBean == null || registerBean.userInfo == null) {
                return;
            }
            userAo.headImg = registerBean.userInfo.headImg;
            userAo.token = registerBean.token;
            userAo.userId = registerBean.userInfo.userId;
            userAo.nickName = registerBean.userInfo.nickname;
            // The request carries the user's avatar, session token, id and nickname. A missing or
            // empty token in the reply means no connection is attempted and nothing is reported.
            VivaLiveRequests.addImUser(userAo, new RetrofitCallback<IMUserTokenBean>() {
                @Override
                public void onSuccess(IMUserTokenBean result) {
                    if (result != null && !TextUtils.isEmpty(result.imToken)) {
                        // The token is cached before connecting, so later calls take the
                        // cached-token branch and skip this request.
                        SpUtils.putString(AppContextHolder.getContext(), RongImConfig.RONG_IM_TOKEN_KEY, result.imToken);
                        ServiceRouter.getService(IRongIMService.class).connection(result.imToken);
                        ServiceRouter.getService(IRongIMService.class).addUnReadMessageCountChangedObserver();
                    }
                }
            });
        } else {
            ServiceRouter.getService(IRongIMService.class).connection(token);
            ServiceRouter.getService(IRongIMService.class).addUnReadMessageCountChangedObserver();
        }
    }
}
