/*
 * Adds the trancode string to the common status fields of a bill save reply.
 */
package com.cyreno.atithimos.models.retroResponse;

import com.google.gson.annotations.SerializedName;

public class SaveBillResponse extends ResponseData {
    @SerializedName("trancode")
    public String trancode;
}
