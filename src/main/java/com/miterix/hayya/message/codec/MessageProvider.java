/*
 * A source of callbacks, looked up by message class, which dispatch skips while it reports itself
 * invalid.
 */
package com.miterix.hayya.message.codec;

import com.miterix.service.message.ResultCallback;

import java.util.List;

public interface MessageProvider {
   public List<ResultCallback> findReceivers(Class receiptType);
   public boolean valid();
}
