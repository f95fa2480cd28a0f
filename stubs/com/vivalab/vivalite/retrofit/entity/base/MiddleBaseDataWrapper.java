/*
 * Stand-in for the maker's request library (com.vivalab.vivalite.retrofit, served by no registry): the reply
 * envelope of the app's API, {"success", "code", "message", "data"}. RetrofitRequest unwraps it for the callback.
 */
package com.vivalab.vivalite.retrofit.entity.base;

public class MiddleBaseDataWrapper<T> {
    private boolean success;
    private int code;
    private String message;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
