package com.miterix.milo.common.user;

import android.content.Context;
import android.text.TextUtils;

import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.dynamicload.framework.util.AppContextHolder;
import com.google.gson.Gson;

/**
 * The logged-in user: the RegisterBean of the last login, kept as JSON in the app's preference store.
 * Logged in means a stored bean with a user in it.
 */
public class UserManager {
    private static final String KEY_REGISTER_BEAN = "register_bean";
    private static final String KEY_FIRST_INSTALL = "first_install";
    private static final Gson GSON = new Gson();

    /** The stored login result, or null when nobody is logged in. */
    public static RegisterBean loadRegisterBean(Context context) {
        String json = SpUtils.getString(context, KEY_REGISTER_BEAN, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, RegisterBean.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static RegisterBean getRegisterBean(Context context) {
        return loadRegisterBean(context);
    }

    public static RegisterBean getCurrentUser(Context context) {
        return loadRegisterBean(context);
    }

    /** Stores the bean; null clears the stored one. */
    public static void saveRegisterBean(Context context, RegisterBean bean) {
        if (bean == null) {
            clearRegisterBean(context);
            return;
        }
        SpUtils.putString(context, KEY_REGISTER_BEAN, GSON.toJson(bean));
    }

    public static void clearRegisterBean(Context context) {
        SpUtils.remove(context, KEY_REGISTER_BEAN);
    }

    public static boolean isLoggedIn(Context context) {
        RegisterBean bean = loadRegisterBean(context);
        return bean != null && bean.userInfo != null && !TextUtils.isEmpty(bean.userInfo.userId);
    }

    private static UserInfoBean currentUserInfo() {
        RegisterBean bean = loadRegisterBean(AppContextHolder.getContext());
        return bean == null ? null : bean.userInfo;
    }

    public static boolean isVip() {
        UserInfoBean info = currentUserInfo();
        return info != null && info.isVip();
    }

    public static boolean isAnchor() {
        UserInfoBean info = currentUserInfo();
        return info != null && info.isAnchor();
    }

    /** The logged-in user's userId, or "" when nobody is logged in. */
    public static String getUserId() {
        UserInfoBean info = currentUserInfo();
        return info == null || info.userId == null ? "" : info.userId;
    }

    public static boolean isFirstInstall(Context context) {
        return SpUtils.getBoolean(context, KEY_FIRST_INSTALL, true);
    }

    public static void setFirstInstallDone(Context context) {
        SpUtils.putBoolean(context, KEY_FIRST_INSTALL, false);
    }

    /** After the first visit home, the stored user counts as registered (no longer a first login). */
    public static void markRegistered(Context context) {
        RegisterBean bean = loadRegisterBean(context);
        if (bean != null && bean.userInfo != null && bean.userInfo.isRegister == 0) {
            bean.userInfo.isRegister = 1;
            saveRegisterBean(context, bean);
        }
    }

    /** Writes the profile just filled in into the stored user. */
    public static void updateUserInfo(Context context, String headImg, String nickname, int sex, String birthday) {
        RegisterBean bean = loadRegisterBean(context);
        if (bean == null || bean.userInfo == null) {
            return;
        }
        bean.userInfo.headImg = headImg;
        bean.userInfo.nickname = nickname;
        bean.userInfo.sex = sex;
        bean.userInfo.birthday = birthday;
        saveRegisterBean(context, bean);
    }
}
