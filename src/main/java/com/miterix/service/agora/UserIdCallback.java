/*
 * Callback that receives a chat type and a user name.
 */
package com.miterix.service.agora;

public interface UserIdCallback {
    void getUserId(String chatType, String userName);
}
