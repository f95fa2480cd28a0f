/*
 * Stand-in for RongCloud IMKit's context, io.rong.imkit.RongContext (served by no registry): there once RongIM.init
 * ran; holds the templates that render each message type and conversation type.
 */
package io.rong.imkit;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;
import io.rong.message.UnknownMessage;

public class RongContext {
    private static RongContext instance;

    private final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider> messageTemplates = new HashMap<>();
    private final Map<String, IContainerItemProvider.ConversationProvider> conversationTemplates = new HashMap<>();

    /** Null until RongIM.init. */
    public static RongContext getInstance() {
        return instance;
    }

    static synchronized void init() {
        if (instance == null) {
            instance = new RongContext();
        }
    }

    /** Takes a template for the message type of its @ProviderTag; one without has no type to render. */
    void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag != null) {
            messageTemplates.put(tag.messageContent(), provider);
        }
    }

    public void registerConversationTemplate(IContainerItemProvider.ConversationProvider provider) {
        ConversationProviderTag tag = provider.getClass().getAnnotation(ConversationProviderTag.class);
        if (tag != null) {
            conversationTemplates.put(tag.conversationType(), provider);
        }
    }

    /** The template of this message type, else the one of unknown messages; null if neither is registered. */
    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        IContainerItemProvider.MessageProvider provider = messageTemplates.get(type);
        return provider != null ? provider : messageTemplates.get(UnknownMessage.class);
    }

    public IContainerItemProvider.ConversationProvider getConversationTemplate(String conversationType) {
        return conversationTemplates.get(conversationType);
    }
}
