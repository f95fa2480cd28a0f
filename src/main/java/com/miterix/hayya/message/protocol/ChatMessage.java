/*
 * Builds an encrypted chat message: content comes from the constructor and the room and sender
 * fields from setters, all of which must be set before AbsMessage.parse calls parseBody. parseBody
 * writes every field to JSON in the default charset, and putOpt drops any string field that is
 * null.
 */
package com.miterix.hayya.message.protocol;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessage extends AbsMessage {

    String content;
    String roomId;
    String excludeId;
    String appId;
    int roomType;
    /**
     * Values for roomType; an unset roomType is 0, which is CHAT_ROOM_TYPE_1V1.
     */
    public static final int CHAT_ROOM_TYPE_1V1 = 0;
    public static final int CHAT_ROOM_TYPE_VOICE = 1;
    public static final int CHAT_ROOM_TYPE_LIVE = 2;

    String msgType;
    String vip;
    String nickname;

    public ChatMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int getCode() {
        return ProtocolConstants.CODE_CHAT;
    }

    @Override
    public byte[] parseBody() {
        // Returned as null if the JSON object cannot be built.
        byte[] buff = null;
        JSONObject object = new JSONObject();
        try {
            object.putOpt("content", content);
            object.putOpt("roomId", roomId);
            object.putOpt("excludeId", excludeId);
            object.putOpt("appId", appId);
            // The int is boxed and so never skipped; an unset room type is sent as 0.
            object.putOpt("roomType", roomType);
            object.putOpt("msgType", msgType);
            object.putOpt("vip", vip);
            object.putOpt("nickname", nickname);
            buff = object.toString().getBytes(Charset.defaultCharset());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buff;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getExcludeId() {
        return excludeId;
    }

    public void setExcludeId(String excludeId) {
        this.excludeId = excludeId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
