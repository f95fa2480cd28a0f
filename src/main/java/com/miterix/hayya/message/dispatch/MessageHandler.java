/*
 * Base receiver of decoded objects and connection events, holding the provider registry that
 * subclasses dispatch through.
 */
package com.miterix.hayya.message.dispatch;

import com.miterix.hayya.message.codec.ProviderRegistry;

public abstract  class MessageHandler {

    protected ProviderRegistry registry;

    public MessageHandler(ProviderRegistry registry) {
        this.registry = registry;
    }

    public abstract void onMessage(Object object);

}
