/*
 * Stand-in for Fabric's io.fabric.sdk.android.services.settings.AbstractAppSpiCall (not served by any
 * registry): the settings call of a kit; sends nothing.
 */
package io.fabric.sdk.android.services.settings;

import io.fabric.sdk.android.Kit;
import io.fabric.sdk.android.services.network.HttpMethod;
import io.fabric.sdk.android.services.network.HttpRequestFactory;

public abstract class AbstractAppSpiCall {

    public AbstractAppSpiCall(Kit kit, String protocolAndHostOverride, String url,
                              HttpRequestFactory requestFactory, HttpMethod method) {
    }
}
