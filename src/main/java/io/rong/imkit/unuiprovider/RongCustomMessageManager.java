/*
 * Routes an incoming message to the non-UI provider registered for the exact runtime class of its
 * content. It holds one shared provider instance per class in a static map.
 */
package io.rong.imkit.unuiprovider;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.HashMap;

public class RongCustomMessageManager {
    public static HashMap<Class, UnUIProvider> hashMap = new HashMap<>();

    public static void register(Class<? extends MessageContent> className, UnUIProvider unUIProvider) {
        // Registering the same class again replaces the earlier provider.
        hashMap.put(className, unUIProvider);
    }

    public static void getDate(Message messageDecale) {
        // Uses an exact class lookup, so a subclass of a registered content type finds no provider
        // and is silently ignored.
        UnUIProvider unUIProvider = hashMap.get(messageDecale.getContent().getClass());
        if (unUIProvider != null) {
            // Set before getData because several providers read this.message. Each class has one
            // shared instance, so this field is overwritten by every dispatch.
            unUIProvider.message = messageDecale;
            unUIProvider.getData(messageDecale.getContent());
        }
    }
}
