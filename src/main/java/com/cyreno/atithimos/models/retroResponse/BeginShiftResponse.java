/*
 * Adds the id of a newly begun shift to the common status fields.
 */
package com.cyreno.atithimos.models.retroResponse;

public class BeginShiftResponse extends ResponseData{
    public Shift shift;
    public class Shift{
        public String shiftid;
    }
}
