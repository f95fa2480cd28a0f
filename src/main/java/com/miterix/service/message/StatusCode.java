/*
 * Wraps one mutable int status; the constants give known values, 10001 to 10004 in one block and
 * 20000 apart, but the constructor accepts any int.
 */
package com.miterix.service.message;

public class StatusCode {
    public static final int STATUS_LOGIN_REQUIRED = 10001;

    public static final int STATUS_TOKEN_EXPIRED = 10002;

    public static final int STATUS_ACCOUNT_BANNED = 10003;

    public static final int STATUS_SERVER_ERROR = 10004;

    public static final int STATUS_RATE_LIMITED = 20000;


    public int status;

    public StatusCode(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
