/*
 * Binds the itemforbill key to a list of ItemForBill next to the common status fields.
 */
package com.cyreno.atithimos.models.retroResponse;

import com.google.gson.annotations.SerializedName;
import com.cyreno.atithimos.models.ItemForBill;

import java.util.List;

public class ItemForBillResponse extends ResponseData {
    @SerializedName("itemforbill")
    public List<ItemForBill> itemListForBill;
}
