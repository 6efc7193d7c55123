/*
 * Reads counterinfo, matched by field name, into a nested object whose counter name and id come
 * from countername and counterid.
 */
package com.cyreno.atithimos.models.retroResponse;

import com.google.gson.annotations.SerializedName;

public class CounterResponse extends ResponseData {
    public Counter counterinfo;
    public class Counter{
        @SerializedName("countername")
        public String counterName;
        @SerializedName("counterid")
        public String counterId;
    }
}
