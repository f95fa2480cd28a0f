/*
 * Stand-in for RongCloud IMKit's voice template; nothing records voice on this machine (no microphone), so there is
 * no voice message to render. It names no message type (no @ProviderTag), so the registry keeps it for none.
 */
package io.rong.imkit.provider;

import android.content.Context;

public class VoiceMessageItemProvider extends NothingToRenderProvider {

    public VoiceMessageItemProvider(Context context) {
    }
}
