/*
 * Serializable response holder for one price stored as a long.
 */
package com.miterix.milo.milo.network.data;

import java.io.Serializable;

public class LinkPriceBean implements Serializable {
    public long price;
}
