/*
 * Stand-in for RongCloud IMKit's information-notification template; the server side here sends no such notices, so
 * there is nothing to render. It names no message type (no @ProviderTag), so the registry keeps it for none.
 */
package io.rong.imkit.provider;

public class InfoNotificationMsgItemProvider extends NothingToRenderProvider {
}
