package com.dordeno.xiaoying.vivaiap.payment;

/**
 * The outcome of a pay request: success, or the channel's failure code and message.
 */
public class PayResult {
    private final boolean success;
    private final int code;
    private final String message;

    public PayResult(boolean success, int code, String message) {
        this.success = success;
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
