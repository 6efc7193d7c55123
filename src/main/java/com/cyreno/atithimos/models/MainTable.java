/*
 * Gson model for a dining table: alias, location name and id, table id, capacity and current order
 * id, all kept as strings. The Java names differ from the keys: alias is mainAlais, location is
 * mainLocation, locationid is mainLocationId and tableid is mainTableId. No value is parsed or
 * checked here.
 */
package com.cyreno.atithimos.models;

import com.google.gson.annotations.SerializedName;

public class MainTable {

    @SerializedName("alias")
    private String mainAlais;


    @SerializedName("location")
    private String mainLocation;

    @SerializedName("locationid")
    private String mainLocationId;

    @SerializedName("tableid")
    private String mainTableId;

    /**
     * Has no annotation, so Gson reads it from the key "busy".
     */
    private String busy;

    @SerializedName("capacity")
    private String capacity;


    @SerializedName("orderid")
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getMainTableId() {
        return mainTableId;
    }

    public String getBusy() {
        return busy;
    }

    public void setBusy(String busy) {
        this.busy = busy;
    }

    public void setMainTableId(String mainTableId) {
        this.mainTableId = mainTableId;
    }

    public String getMainAlais() {
        return mainAlais;
    }

    public void setMainAlais(String mainAlais) {
        this.mainAlais = mainAlais;
    }

    public String getMainLocation() {
        return mainLocation;
    }

    public void setMainLocation(String mainLocation) {
        this.mainLocation = mainLocation;
    }

    public String getMainLocationId() {
        return mainLocationId;
    }

    public void setMainLocationId(String mainLocationId) {
        this.mainLocationId = mainLocationId;
    }

}
