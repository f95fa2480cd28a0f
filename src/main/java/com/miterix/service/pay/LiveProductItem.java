package com.miterix.service.pay;

import java.io.Serializable;

/**
 * A product of the store (gems or VIP) as the server lists it; configId is the store's SKU id.
 */
public class LiveProductItem implements Serializable {
    private String configId;
    private String name;
    /** Starts with the currency symbol. */
    private String title;
    private int price;
    private int itemCount;
    /** The count before the discount; 0 when there is none. */
    private int itemOrigCount;
    private int itemType;
    private int channel;
    public int type;
    /** 0 = VIP page, 1 = lucky offer. */
    public int showType;

    public String getConfigId() {
        return configId;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public int getPrice() {
        return price;
    }

    public int getItemCount() {
        return itemCount;
    }

    public int getItemOrigCount() {
        return itemOrigCount;
    }

    public int getItemType() {
        return itemType;
    }

    public int getChannel() {
        return channel;
    }
}
