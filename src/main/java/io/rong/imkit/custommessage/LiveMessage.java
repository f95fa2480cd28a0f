package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * A line about a video call (cancelled, declined, not answered...) in the conversation.
 */
@MessageTag(value = "app:LiveMsg", flag = MessageTag.ISCOUNTED)
public class LiveMessage extends MessageContent {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
