/*
 * Holds one process-wide list of CutomerNumber entries through the static instance; the private
 * constructor blocks any other instance.
 */
package com.cyreno.atithimos.models;

import java.util.ArrayList;

public class CustomerNumberList {

    public static CustomerNumberList instance = new CustomerNumberList();

    private CustomerNumberList(){}

    /**
     * Returns the live list, so changes made by callers alter the shared state.
     */
    public ArrayList<CutomerNumber> getCustomernNumbers() {
        return customernNumbers;
    }

    private final ArrayList<CutomerNumber> customernNumbers = new ArrayList<>();
}
