/*
 * Binds the same tables key as the bar variant, here to a list of MainTable.
 */
package com.cyreno.atithimos.models.retroResponse;

import com.google.gson.annotations.SerializedName;
import com.cyreno.atithimos.models.MainTable;

import java.util.List;

public class TableMainResponse extends ResponseData {
    @SerializedName("tables")
    public List<MainTable> tables;
}
