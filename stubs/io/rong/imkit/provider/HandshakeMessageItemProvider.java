/*
 * Stand-in for RongCloud IMKit's handshake template; the server side here has no customer service to hand-shake with,
 * so there is nothing to render. It names no message type (no @ProviderTag), so the registry keeps it for none.
 */
package io.rong.imkit.provider;

public class HandshakeMessageItemProvider extends NothingToRenderProvider {
}
