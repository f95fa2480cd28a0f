/*
 * Builds an encrypted message from a sender, given by appId and userId, to a target given by
 * oAppId and oUserId, with an integer msgType and text content. The static factory fills all
 * fields and logs the result at warning level before returning it as AbsMessage; parseBody then
 * turns the fields into JSON in the default charset.
 */
package com.miterix.hayya.message.protocol;

import com.miterix.live.up.socket.core.utils.Log;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class OrientationMessage extends AbsMessage {

    String appId;
    String userId;
    String oAppId;
    String oUserId;
    int msgType;
    String content;

    /**
     * Only the sender is fixed here; target, type and content come from setters.
     */
    public OrientationMessage(String appId, String userId) {
        this.appId = appId;
        this.userId = userId;
    }

    @Override
    public int getCode() {
        return ProtocolConstants.CODE_ORIENTATION;
    }

    @Override
    public byte[] parseBody() {
        // Stays null if the JSON cannot be built.
        byte[] buff = null;
        JSONObject object = new JSONObject();
        try {
            object.putOpt("appId", appId);
            object.putOpt("userId", userId);
            // Null target or content fields are left out by putOpt; msgType is always written, as
            // 0 when unset.
            object.putOpt("oAppId", oAppId);
            object.putOpt("oUserId", oUserId);
            object.putOpt("msgType", msgType);
            object.putOpt("content", content);
            buff = object.toString().getBytes(Charset.defaultCharset());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buff;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getoAppId() {
        return oAppId;
    }

    public void setoAppId(String oAppId) {
        this.oAppId = oAppId;
    }

    public String getoUserId() {
        return oUserId;
    }

    public void setoUserId(String oUserId) {
        this.oUserId = oUserId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Log text used by the factory; oAppId is not part of it.
        return "userId is " + userId + " appId is " + appId + " oUserId is "+ oUserId + " msgType is " + msgType + " content is " + content;
    }

    /**
     * Returns the base type, so callers that need the getters must cast.
     */
    public static AbsMessage createOrientationMessage(String appId,String userId,String oAppId, String oUserId, int msgType, String content) {
        OrientationMessage orientationMessage = new OrientationMessage(appId,userId);
        orientationMessage.setoAppId(oAppId);
        orientationMessage.setoUserId(oUserId);
        orientationMessage.setMsgType(msgType);
        orientationMessage.setContent(content);
        Log.w(orientationMessage.toString());
        return orientationMessage;

    }

}
