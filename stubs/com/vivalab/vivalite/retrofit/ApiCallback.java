/*
 * Stand-in for the maker's request library (com.vivalab.vivalite.retrofit, served by no registry): the global
 * hook set with RetrofitConfig.setErrorListener, told of every reply and of every business error.
 */
package com.vivalab.vivalite.retrofit;

public final class ApiCallback {

    private ApiCallback() {
    }

    public interface Listener {
        void onResult(String resultString);

        void onError(int errorCode, String message);
    }
}
