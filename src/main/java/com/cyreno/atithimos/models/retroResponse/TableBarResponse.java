/*
 * Binds the tables key to a list of BarTable beside the common status fields.
 */
package com.cyreno.atithimos.models.retroResponse;

import com.google.gson.annotations.SerializedName;
import com.cyreno.atithimos.models.BarTable;

import java.util.List;

public class TableBarResponse extends ResponseData {
    @SerializedName("tables")
    public List<BarTable> barTables;
}
