/*
 * Turns socket state callbacks into StatusCode events on the default EventBus, through one shared
 * instance handed out by getInstance.
 */
package com.miterix.hayya.message.socket;

import android.util.Log;

import com.miterix.service.message.SocketStateListener;
import com.miterix.service.message.StatusCode;

import org.greenrobot.eventbus.EventBus;

public class SocketStateReporter implements SocketStateListener {
    private static SocketStateReporter instance;
    private String TAG = "yang";

    /**
     * Creates the instance on the first call and returns the same one after that; the private
     * constructor keeps other code from making more.
     */
    public static SocketStateReporter getInstance(){
        if (instance==null){
            instance = new SocketStateReporter();
        }
        return instance;
    }

    private SocketStateReporter(){

    }



    /**
     * Each state posts its own fixed code: connected 10002, disconnected 10001, reconnecting
     * 10003, kicked 10004.
     */
    @Override
    public void onConnected() {
        Log.i(TAG, "onSocketDisConnected: ");
        EventBus.getDefault().post(new StatusCode(10002));
    }

    @Override
    public void onDisconnected() {
        Log.i(TAG, "onSocketConnected: ");
        EventBus.getDefault().post(new StatusCode(10001));
    }

    @Override
    public void onReconnecting() {
        Log.i(TAG, "onSocketConnectionFailed: ");
        EventBus.getDefault().post(new StatusCode(10003));
    }

    @Override
    public void onKicked() {
        Log.i(TAG, "onSocketStartReconnect: ");
        EventBus.getDefault().post(new StatusCode(10004));

    }
}
