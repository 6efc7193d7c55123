/*
 * Gson fills a table location from the locationid and location keys. The getters and setters only
 * read and write those two fields, with no checks.
 */
package com.cyreno.atithimos.models;

import com.google.gson.annotations.SerializedName;

/**
 * A table location; its id is the locationid that main tables carry.
 */
public class Location {

    @SerializedName("locationid")
    private String loactionId;

    @SerializedName("location")
    private String locationName;

    public String getLoactionId() {
        return loactionId;
    }

    public void setLoactionId(String loactionId) {
        this.loactionId = loactionId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }
}
