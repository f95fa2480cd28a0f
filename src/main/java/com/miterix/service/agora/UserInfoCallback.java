/*
 * Callback that receives user and sender pictures, a sender name and a chat type.
 */
package com.miterix.service.agora;

public interface UserInfoCallback {
    void getUserInfo(String userPic, String chatType, String senderName, String senderPic);
}
