/*
 * Stand-in for RongCloud IMKit's history-divider template; the conversation screen shows the whole history at once,
 * so there is no divider to render. It names no message type (no @ProviderTag), so the registry keeps it for none.
 */
package io.rong.imkit.provider;

public class HistoryDividerMessageProvider extends NothingToRenderProvider {
}
