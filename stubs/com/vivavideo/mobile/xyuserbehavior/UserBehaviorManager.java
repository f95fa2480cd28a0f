/*
 * Stand-in for the maker's user-behaviour tracking library (com.vivavideo.mobile.xyuserbehavior, not
 * served by any registry): an analytics service, so a plain stand-in. It sends no event anywhere.
 */
package com.vivavideo.mobile.xyuserbehavior;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class UserBehaviorManager {
    private static final UserBehaviorManager INSTANCE = new UserBehaviorManager();

    public static UserBehaviorManager get() {
        return INSTANCE;
    }

    public void init(Application application, UserBehaviorConfig config) {
    }

    public void setHeadInfo(Context context, HashMap<String, String> info) {
    }

    public void setUserUniqueID(Context context, String id) {
    }

    public void onKVEvent(Context context, String eventId, Map<String, String> values) {
    }

    public void onKVEvent(Context context, String eventId, double value, Bundle bundle) {
    }

    public void onAliyunUpdateUserAccount(Context context, String uid, String nickname) {
    }

    public void onAliSendPageDate(Context context, String pageName, long duration) {
    }
}
