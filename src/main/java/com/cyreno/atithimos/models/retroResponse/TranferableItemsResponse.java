/*
 * Binds the itemlist key to a list of OrderTransferableItem, the same key ItemResponse uses for
 * its Item list.
 */
package com.cyreno.atithimos.models.retroResponse;

import com.google.gson.annotations.SerializedName;
import com.cyreno.atithimos.models.OrderTransferableItem;

import java.util.List;

public class TranferableItemsResponse extends ResponseData{
    @SerializedName("itemlist")
    public List<OrderTransferableItem> orderTransferableItems;
}
