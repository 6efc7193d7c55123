/*
 * Binds shiftamountdetail to a list of ShiftAmountDetail rows, each holding one service name and
 * amount.
 */
package com.cyreno.atithimos.models.retroResponse;

import com.google.gson.annotations.SerializedName;
import com.cyreno.atithimos.models.ShiftAmountDetail;

import java.util.List;

public class ShiftAmountResponse extends ResponseData {
    @SerializedName("shiftamountdetail")
    public List<ShiftAmountDetail> shiftAmountDetails;
}
