/*
 * Builds an encrypted reply carrying a message id and the send time. parseBody stamps
 * System.currentTimeMillis at parse time, so each parse of the same instance gives a different
 * body.
 */
package com.miterix.hayya.message.protocol;

import com.miterix.live.up.socket.core.utils.Log;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class ResMessage extends AbsMessage {

    String msgId;

    public ResMessage(String msgId) {
        this.msgId = msgId;
    }

    @Override
    public byte[] parseBody() {
        // Null if building the JSON fails.
        byte[] buff = null;
        JSONObject object = new JSONObject();
        try {
            object.putOpt("msgId", msgId);
            object.putOpt("time", System.currentTimeMillis());
            buff = object.toString().getBytes(Charset.defaultCharset());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("error when parseBody ------ ");
        }
        return buff;
    }

    @Override
    public int getCode() {
        return ProtocolConstants.CODE_RES;
    }

    @Override
    public String toString() {
        // Log text is just the id.
        return msgId;
    }

}
