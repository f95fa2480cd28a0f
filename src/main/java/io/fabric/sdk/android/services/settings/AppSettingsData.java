/*
 * Immutable holder for one app's settings: the constructor assigns each of the twelve public final
 * fields exactly once, so callers read the values directly without getters.
 */
package io.fabric.sdk.android.services.settings;

public class AppSettingsData {
    public final String apiKey;
    public final String displayVersion;
    public final String iconHash;
    public final String iconUrl;
    public final String identifier;
    public final String instanceId;
    public final String name;
    public final String reportsUrl;
    public final String requestId;
    public final String statusUrl;
    public final int source;
    public final String updateUrl;

    /**
     * The parameter order differs from the field declaration order (identifier and name come
     * before displayVersion, and source comes before requestId), so callers must follow this
     * constructor's order; swapping two adjacent String arguments still compiles.
     */
    public AppSettingsData(String apiKey, String identifier, String name, String displayVersion, String instanceId, String iconHash, String iconUrl, String statusUrl, String reportsUrl, String updateUrl, int source, String requestId) {
        this.apiKey = apiKey;
        this.identifier = identifier;
        this.name = name;
        this.displayVersion = displayVersion;
        this.instanceId = instanceId;
        this.iconHash = iconHash;
        this.iconUrl = iconUrl;
        this.statusUrl = statusUrl;
        this.reportsUrl = reportsUrl;
        this.updateUrl = updateUrl;
        this.source = source;
        this.requestId = requestId;
    }
}
