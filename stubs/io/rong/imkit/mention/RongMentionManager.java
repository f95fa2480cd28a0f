/*
 * Stand-in for RongCloud IMKit (served by no registry): the mentions typed into the input. Mentions exist only in
 * group conversations, which this app has none of, so a send carries none.
 */
package io.rong.imkit.mention;

import io.rong.imlib.model.MentionedInfo;

public class RongMentionManager {
    private static final RongMentionManager INSTANCE = new RongMentionManager();

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    /** The mentions of the message being sent; null = none. */
    public MentionedInfo onSendButtonClick() {
        return null;
    }
}
