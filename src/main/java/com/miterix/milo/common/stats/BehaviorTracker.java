/*
 * Process-wide tracker that keeps a map of common header fields and merges it into each map-based
 * key-value event. The map stays empty unless updateHeadInfo or setHeadInfo2 fills it.
 * updateHeadInfo builds it from the saved user record, the stored device id and the current
 * locale, and also hands it to UserBehaviorManager. Both onKVEvent overloads do nothing in the QA
 * environment, while the other calls forward without that check.
 */
package com.miterix.milo.common.stats;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.dynamicload.framework.util.AppContextHolder;
import com.miterix.milo.common.user.AppConfig;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.dordeno.vivashow.library.commonutils.PreferenceUtils;
import com.vivavideo.mobile.xyuserbehavior.UserBehaviorManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BehaviorTracker {
    private static final BehaviorTracker instance = new BehaviorTracker();
    private Map<String,String> headInfo = new HashMap<>();
    private BehaviorTracker(){

    }
    public Map<String,String> getHeadInfo() {
        return headInfo;
    }

    public void setHeadInfo2(Map<String,String> head){
         headInfo = head;
    }

    public void updateHeadInfo(Context context)
    {
        // The locale is read from the application context held by AppContextHolder, not from the
        // context argument.
        Locale locale; // API 24
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = AppContextHolder.getContext().getResources().getConfiguration().getLocales().get(0);
        }else {
            locale = AppContextHolder.getContext().getResources().getConfiguration().locale;
        }
        // A fresh map replaces the shared one rather than changing it, so a map obtained earlier
        // from getHeadInfo keeps its old values.
        Map<String,String> headInfo = new HashMap<>(8);
        UserInfoBean userInfoBean = UserManager.loadRegisterBean(context).userInfo;
        headInfo.put("UserId", userInfoBean.id + "");
        headInfo.put("Channel", userInfoBean.source);
        headInfo.put("device", PreferenceUtils.get(context,"device_id","")+"");
        headInfo.put("language", locale.getLanguage());
        headInfo.put("vipStatus", userInfoBean.vipStatus + "");
        headInfo.put("usertype", userInfoBean.isAnchor()?"anchor":"user");
        getInstance().setHeadInfo2(headInfo);
        // The cast holds because the map was built as a HashMap above.
        UserBehaviorManager.get().setHeadInfo(context, (HashMap<String, String>) headInfo);
    }

    public static BehaviorTracker getInstance() {
        return instance;
    }

    public void onKVEvent(Context context,String key, Map<String, String> keyValues) {
        if (AppConfig.isQaEnv()) {
            return;
        }
        if (keyValues == null) {
            keyValues = new HashMap<>();
        }
        // Header values are written into the caller's own map and replace any of its entries that
        // share a key, such as a caller's own UserId.
        keyValues.putAll(headInfo);
        UserBehaviorManager.get().onKVEvent(context, key, keyValues);
    }

    public void onAliyunUpdateUserAccount(Context context,String uid , String usernick){
        UserBehaviorManager.get().onAliyunUpdateUserAccount(context,uid,usernick);
    }

    public void onAliSendPageDate(Context context,String pageName , long hangtime){
        UserBehaviorManager.get().onAliSendPageDate(context,pageName,hangtime);
    }

    /**
     * Unlike the map overload, this one does not add the header fields.
     */
    public void onKVEvent(Context context, String code, double arg2, Bundle bundle) {
        if ( AppConfig.isQaEnv()) {
            return;
        }
        UserBehaviorManager.get().onKVEvent(context, code, arg2, bundle);
    }
}
