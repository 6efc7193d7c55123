/*
 * Maps the JSON table object of a bill amount reply into amount, service charge, VAT and grand
 * total strings, on top of the common msg and success fields.
 */
package com.cyreno.atithimos.models.retroResponse;

import com.google.gson.annotations.SerializedName;

public class BillDetailAmountResponse extends ResponseData {
    @SerializedName("table")
    public OrderAmount orderAmount;
    public class OrderAmount{
        @SerializedName("amount")
        public String amount;
        @SerializedName("servicecharge")
        public String serviceCharge;
        @SerializedName("vat")
        public String vat;
        @SerializedName("grandtotal")
        public String grandTotal;
    }
}
