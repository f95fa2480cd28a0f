package com.miterix.hayya.message.pojo;

import java.io.Serializable;

/**
 * 鉴权返回 (command 0x8001): whether the token was accepted, the key for the bodies that follow, and the
 * code of a refusal (2 auth failed, 5 kicked).
 */
public class AuthResMessage implements Serializable {
    boolean authed;
    String encryKey;
    int code;

    public boolean isAuthed() {
        return authed;
    }

    public String getEncryKey() {
        return encryKey;
    }

    public int getCode() {
        return code;
    }
}
