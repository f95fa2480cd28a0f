/*
 * Serializable pair holding an earlier purchase token and its order id.
 */
package com.ixronia.pay.response;

import java.io.Serializable;

public class GPTokenAndOrderId implements Serializable {

    public String oldPurchaseToken;
    public String oldOrdId;
}
