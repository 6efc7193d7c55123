/*
 * Gson model for one bill line: item id, name, rate, quantity, complimentary flag and amount, all
 * public strings with mixed-case JSON keys.
 */
package com.cyreno.atithimos.models;

import com.google.gson.annotations.SerializedName;

public class ItemForBill {


    @SerializedName("ItemId")
    public String itemId;

    @SerializedName("itemName")
    public String itemName;


    @SerializedName("rate")
    public String rate;


    @SerializedName("Qty")
    public String qty;


    @SerializedName("iscomplimentary")
    public String isComplementry;


    @SerializedName("amount")
    public String amount;


}
