/*
 * Holds the server address and the user, app and token values for one connection, filled in
 * through a builder that writes into a single shared instance and hands it back only when ip, app
 * id, user id and token are all non-empty.
 */
package com.miterix.hayya.message.connection;

import android.text.TextUtils;

public final class ConnectParams {

    final String mIp;
    final int mPort;
    String mUserId;
    String mAppId;
    String mToken;

    ConnectParams(String ip, int port) {
        this.mIp = ip;
        this.mPort = port;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getToken() {
        return mToken;
    }

    public static class ConnectParamsBuilder {

        ConnectParams params;

        public ConnectParamsBuilder(String ip, int port) {
            params = new ConnectParams(ip, port);
        }

        public ConnectParamsBuilder setUserId(String userId) {
            params.mUserId = userId;
            return this;
        }

        public ConnectParamsBuilder setAppId(String appId) {
            params.mAppId = appId;
            return this;
        }

        public ConnectParamsBuilder setToken(String token) {
            params.mToken = token;
            return this;
        }

        public ConnectParams build() {
            if (TextUtils.isEmpty(params.mIp)
                    || TextUtils.isEmpty(params.mAppId)
                    || TextUtils.isEmpty(params.mUserId)
                    || TextUtils.isEmpty(params.mToken)) {
                // Returns null rather than throwing, so callers must check; the port is not
                // checked, so a port of 0 passes.
                return null;
            }
            // This is the same instance the builder keeps, so setters called after build still
            // change the returned object.
            return params;
        }
    }
}
