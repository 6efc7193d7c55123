/*
 * Binds the itemlist key to a list of Item next to the common status fields.
 */
package com.cyreno.atithimos.models.retroResponse;

import com.google.gson.annotations.SerializedName;
import com.cyreno.atithimos.models.Item;

import java.util.List;

public class ItemResponse extends ResponseData {
    @SerializedName("itemlist")
    public List<Item> items;
}
