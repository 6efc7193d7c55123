/*
 * Binds the history key to a list of OrderHistoryItem beside the common status fields.
 */
package com.cyreno.atithimos.models.retroResponse;

import com.google.gson.annotations.SerializedName;
import com.cyreno.atithimos.models.OrderHistoryItem;

import java.util.List;

public class OrderHistoryResponse extends ResponseData{
    @SerializedName("history")
    public List<OrderHistoryItem> historyitems;

}
