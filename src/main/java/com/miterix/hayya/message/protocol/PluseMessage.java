/*
 * Heartbeat message: marked as IPulseSendable for the socket layer and sent with CODE_PLUSE, its
 * body carries appId, userId and optional lat and lng as JSON, encrypted by AbsMessage.
 */
package com.miterix.hayya.message.protocol;

import com.miterix.live.up.socket.core.iocore.interfaces.IPulseSendable;
import com.miterix.live.up.socket.core.utils.Log;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class PluseMessage extends AbsMessage implements IPulseSendable {

    String appId;
    String userId;

    /**
     * No setter here; when null, putOpt leaves them out of the body.
     */
    String lat;
    String lng;



    public PluseMessage(String appId, String userId) {
        this.appId = appId;
        this.userId = userId;
    }

    @Override
    public int getCode() {
        return ProtocolConstants.CODE_PLUSE;
    }

    @Override
    public byte[] parseBody() {
        // Null if building the JSON fails.
        byte[] buff = null;

        JSONObject object = new JSONObject();
        try {
            object.putOpt("appId", appId);
            object.putOpt("userId", userId);
            object.putOpt("lat", lat);
            object.putOpt("lng", lng);
            buff = object.toString().getBytes(Charset.defaultCharset());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("error when parse plus Body ------ ");
        }
        return buff;
    }


}
