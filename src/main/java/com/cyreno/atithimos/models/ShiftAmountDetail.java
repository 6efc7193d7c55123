/*
 * Carries one service name and its amount, both as strings read from JSON.
 */
package com.cyreno.atithimos.models;

import com.google.gson.annotations.SerializedName;

public class ShiftAmountDetail {

    @SerializedName("servicename")
    public String servicename;
    @SerializedName("amount")
    public String amount;
}
