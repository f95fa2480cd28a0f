/*
 * Callbacks for purchase results and for connect and disconnect changes.
 */
package com.miterix.milo.milo.buygold;

public interface PurchaseListener {

    void onPurchaseResult(boolean success, String errorMsg);

    void onConnected();
    void onDisconnected();

}
