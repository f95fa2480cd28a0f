/*
 * Stand-in for the maker's request library (com.vivalab.vivalite.retrofit, served by no registry): base of the
 * app's request helpers; CallTask is a name of the one runner, RetrofitRequest.
 */
package com.vivalab.vivalite.retrofit;

public class BaseRetrofitApi {

    public static class CallTask extends RetrofitRequest.Builder {
    }
}
