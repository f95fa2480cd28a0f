/*
 * Lets one screen ask other activities to close through in-process local broadcasts, using two
 * action strings: one for the finish-self action and one for the finish-login action. Senders post
 * an intent with one action, and only activities that registered a receiver for that action get
 * it. Registration ignores a null receiver, and one unregister call removes a receiver whichever
 * action it was registered for.
 */
package com.miterix.milo.milo.other;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class FinishActionBroadcaster {

    public static void sendFinishSelfBroadcast(Context context) {
        Intent intent = new Intent(ACTION_FINISH_SELF);
        // Local broadcasts stay inside this process and reach only receivers registered with
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void registerFinishSelfReceiver(Activity activity, BroadcastReceiver receiver) {
        // A null receiver is skipped without registering anything.
        if (receiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_FINISH_SELF);
            LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, intentFilter);
        }
    }

    public static void sendFinishLoginBroadcast(Context context) {
        Intent intent = new Intent(ACTION_FINISH_LOGIN);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void registerFinishLoginReceiver(Activity activity, BroadcastReceiver receiver) {
        if (receiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_FINISH_LOGIN);
            LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * unregisterReceiver drops every filter the receiver was registered with, so this serves both
     * actions; a null receiver or activity makes it do nothing.
     */
    public static void unregisterFinishReceiver(Activity activity, BroadcastReceiver receiver) {
        if (receiver != null && activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        }
    }

    /**
     * Senders and receivers match on these exact strings.
     */
    public static final String ACTION_FINISH_SELF = "intent.action.finish.activity.self";
    public static final String ACTION_FINISH_LOGIN = "intent.action.finish.login.activity";
}
