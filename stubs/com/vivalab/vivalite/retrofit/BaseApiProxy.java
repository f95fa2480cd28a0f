/*
 * Stand-in for the maker's request library (com.vivalab.vivalite.retrofit, served by no registry): base of the
 * app's request helpers; RequestBuilder and Request are names of the one runner, RetrofitRequest.
 */
package com.vivalab.vivalite.retrofit;

public class BaseApiProxy {

    public static class RequestBuilder extends RetrofitRequest.Builder {
    }

    public static class Request extends RetrofitRequest.Builder {
    }
}
