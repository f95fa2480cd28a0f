/*
 * Stand-in for Fabric's io.fabric.sdk.android.services.network.HttpRequestFactory (not served by any
 * registry): the type only; nothing makes Fabric requests here.
 */
package io.fabric.sdk.android.services.network;

public interface HttpRequestFactory {
}
