/*
 * Stand-in for Fabric's io.fabric.sdk.android.services.settings.AbstractAppSpiCall (not served by any
 * registry): the settings call of a kit; keeps its arguments and sends nothing.
 */
package io.fabric.sdk.android.services.settings;

import io.fabric.sdk.android.Kit;
import io.fabric.sdk.android.services.network.HttpMethod;
import io.fabric.sdk.android.services.network.HttpRequestFactory;

public abstract class AbstractAppSpiCall {
    protected final Kit kit;
    protected final String protocolAndHostOverride;
    protected final String url;
    protected final HttpRequestFactory requestFactory;
    protected final HttpMethod method;

    public AbstractAppSpiCall(Kit kit, String protocolAndHostOverride, String url,
                              HttpRequestFactory requestFactory, HttpMethod method) {
        this.kit = kit;
        this.protocolAndHostOverride = protocolAndHostOverride;
        this.url = url;
        this.requestFactory = requestFactory;
        this.method = method;
    }
}
