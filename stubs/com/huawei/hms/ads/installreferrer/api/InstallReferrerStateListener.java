/*
 * Stand-in for the listener type of Huawei's install-referrer SDK (com.huawei.hms:ads-installreferrer, served by
 * no public registry), an optional dependency of the Branch SDK: Branch's Huawei referrer class implements it, and
 * a JVM cannot load that class without it. The SDK's client is not here, so Branch never asks Huawei's store.
 */
package com.huawei.hms.ads.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
