/*
 * Builds the login message: a JSON object with appId, userId and token, encoded in the platform
 * default charset. Because its code is CODE_AUTH, AbsMessage sends this body unencrypted. putOpt
 * leaves out any field that is null.
 */
package com.miterix.hayya.message.protocol;

import com.miterix.live.up.socket.core.utils.Log;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthMessage extends AbsMessage {

    String token;
    String appId;
    String userId;

    public AuthMessage(String appId, String userId, String token) {
        this.appId = appId;
        this.userId = userId;
        this.token = token;
    }

    @Override
    public byte[] parseBody() {
        // Stays null if building the JSON throws.
        byte[] buff = null;
        JSONObject object = new JSONObject();
        try {
            object.putOpt("appId", appId);
            object.putOpt("userId", userId);
            object.putOpt("token", token);
            buff = object.toString().getBytes(Charset.defaultCharset());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("error when parseBody ------ ");
        }
        return buff;
    }

    @Override
    public int getCode() {
        return ProtocolConstants.CODE_AUTH;
    }

    @Override
    public String toString() {
        // Concatenates the three values with no separator.
        return appId + userId + token;
    }
}
