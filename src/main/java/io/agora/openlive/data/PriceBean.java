/*
 * Holds one long price field and no behavior; it is not Serializable.
 */
package io.agora.openlive.data;

public class PriceBean {

    public long price;
}
