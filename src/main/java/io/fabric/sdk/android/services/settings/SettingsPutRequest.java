/*
 * Reuses AbstractAppSpiCall for a settings request with the HTTP method fixed to PUT; every
 * constructor argument passes unchanged to the superclass.
 */
package io.fabric.sdk.android.services.settings;

import io.fabric.sdk.android.Kit;
import io.fabric.sdk.android.services.network.HttpMethod;
import io.fabric.sdk.android.services.network.HttpRequestFactory;

public class SettingsPutRequest extends AbstractAppSpiCall {
    public SettingsPutRequest(Kit kit, String protocolAndHostOverride, String url, HttpRequestFactory requestFactory) {
        super(kit, protocolAndHostOverride, url, requestFactory, HttpMethod.PUT);
    }
}
