package io.rong.imkit.datanotify;

import io.rong.imlib.model.Message;
import io.rong.message.RecallNotificationMessage;

/**
 * Told that the message at a list position was recalled.
 */
public interface RecallBean {
    void notifyDataChange(int position, Message message, RecallNotificationMessage recallNotificationMessage);
}
