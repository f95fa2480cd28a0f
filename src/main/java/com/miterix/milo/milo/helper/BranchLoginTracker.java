/*
 * Logs a Branch standard LOGIN event tagged with the current user's id, channel, device id and VIP
 * status, each read from local storage at call time.
 */
package com.miterix.milo.milo.helper;

import com.dynamicload.framework.context.AppContextHolder;
import com.miterix.milo.common.user.UserManager;
import com.dordeno.vivashow.library.commonutils.SpUtils;

import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.BranchEvent;

public class BranchLoginTracker {
    public static void trackLogin() {
        // The stored registration bean is loaded again for each property and must hold userInfo,
        // since nothing checks these reads for null. Numbers are turned into strings by
        // concatenating them with an empty string.
        new BranchEvent(BRANCH_STANDARD_EVENT.LOGIN)
                .addCustomDataProperty("UserId", "" + UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.id)
                .addCustomDataProperty("Channel", UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.source)
                .addCustomDataProperty("device", SpUtils.getString(AppContextHolder.getContext(), "device_id", "") + "")
                .addCustomDataProperty("vipStatus", UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.vipStatus + "")
                .logEvent(AppContextHolder.getContext());
    }

    public static void trackAmount(Double amount, String currency) {
    }
}
