package com.ixronia.pay.billing;

import java.util.List;

/**
 * The store ids (SKUs) of the products to query from Play Billing.
 */
public interface ProductIdProvider {
    List<String> getInAppIds();

    List<String> getSubsIds();
}
