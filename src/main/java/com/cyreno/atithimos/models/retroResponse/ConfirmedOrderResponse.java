/*
 * Reads the JSON key conformedorder, spelled that way on the wire, into a list of ConfirmedOrder.
 */
package com.cyreno.atithimos.models.retroResponse;

import com.google.gson.annotations.SerializedName;
import com.cyreno.atithimos.models.ConfirmedOrder;

import java.util.List;

public class ConfirmedOrderResponse extends ResponseData {
    @SerializedName("conformedorder")
    public List<ConfirmedOrder> confirmedOrders;

}
