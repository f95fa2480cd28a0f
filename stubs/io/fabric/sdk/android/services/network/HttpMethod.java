/*
 * Stand-in for Fabric's io.fabric.sdk.android.services.network.HttpMethod (not served by any registry).
 */
package io.fabric.sdk.android.services.network;

public enum HttpMethod {
    PUT
}
