/*
 * Keeps the ordered list of providers that dispatch walks to find message callbacks.
 */
package com.miterix.hayya.message.codec;

import java.util.List;

public interface ProviderRegistry {
   public void addProvider(MessageProvider provider);
   public void removeProvider(MessageProvider provider);
   public List<MessageProvider> getProviders();
}
