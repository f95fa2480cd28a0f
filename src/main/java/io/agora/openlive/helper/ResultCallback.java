/*
 * One-method listener given a response body together with the request body and request URL.
 */
package io.agora.openlive.helper;

public interface ResultCallback {
    void onResult(String responseBody, String reqBody, String reqUrl);
}
