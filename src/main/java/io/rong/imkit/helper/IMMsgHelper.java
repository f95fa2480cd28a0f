package io.rong.imkit.helper;

import io.rong.imkit.unuiprovider.RongCustomMessageManager;
import io.rong.imlib.model.Message;

/**
 * What becomes of a received message: a command runs its action (RongCustomMessageManager) unless it was sent
 * before this connection, i.e. it waited offline and is stale.
 */
public class IMMsgHelper {

    public static void onReceived(Message message, long connectTime) {
        if (message == null || message.getContent() == null) {
            return;
        }
        if (message.getSentTime() < connectTime) {
            return;
        }
        RongCustomMessageManager.getDate(message);
    }
}
