package com.cyreno.atithimos.models;

import com.google.gson.annotations.SerializedName;

/**
 * One line of a table's open order, as the server lists it. Every value is text for display.
 */
public class OrderHistoryItem {

    @SerializedName("sno")
    private String sno;

    @SerializedName("itemname")
    private String itemName;

    @SerializedName("qty")
    private String qty;

    @SerializedName("rate")
    private String rate;

    @SerializedName("amount")
    private String amount;

    public String getSno() {
        return sno;
    }

    public String getItemName() {
        return itemName;
    }

    public String getQty() {
        return qty;
    }

    public String getRate() {
        return rate;
    }

    public String getAmount() {
        return amount;
    }
}
