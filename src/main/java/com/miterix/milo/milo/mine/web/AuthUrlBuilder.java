/*
 * Appends the stored session's token, user id and app id, a fixed language and the current time to
 * a URL as query parameters.
 */
package com.miterix.milo.milo.mine.web;

import com.dynamicload.framework.context.AppContextHolder;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;

public class AuthUrlBuilder {

    public static String appendAuthParams(String url) {
        RegisterBean registerBean = UserManager.loadRegisterBean(AppContextHolder.getContext());
        UserInfoBean userInfoBean = registerBean.userInfo;
        StringBuffer buffer = new StringBuffer(url);
        String lang = "en";
        // Example: page.html becomes page.html?token=T&userId=U&appId=A&lang=en&time= followed by
        // the current epoch milliseconds.
        buffer.append("?").append("token=").append(registerBean.token)
                .append("&userId=").append(userInfoBean.userId)
                .append("&appId=").append(userInfoBean.appId)
                .append("&lang=").append(lang)
                .append("&time=").append(System.currentTimeMillis());
        return buffer.toString();
    }

}
