/*
 * Reacts to a free-link chat message without showing anything by setting a shared-preference flag
 * to true. The message content is never read, so every such message simply sets the flag again.
 */
package io.rong.imkit.unuiprovider;

import com.dynamicload.framework.context.AppContextHolder;
import com.miterix.milo.common.prefs.PrefKeys;
import com.dordeno.vivashow.library.commonutils.SpUtils;

import io.rong.imkit.custommessage.FreeLinkMessage;

public class FreeLinkMessageProvider extends UnUIProvider<FreeLinkMessage> {
    @Override
    void getData(FreeLinkMessage content) {
        isFreeLinkMessage(content);
    }

    private void isFreeLinkMessage(FreeLinkMessage content) {
        SpUtils.putBoolean(AppContextHolder.getContext(), PrefKeys.hadOneFreeChatKey, true);
    }
}
