/*
 * Holds one ordered line item as the server sends it for a transfer listing, bound from JSON keys
 * by Gson through the SerializedName annotations, plus a local selection flag. Every value,
 * including amount, rate and qty, stays a String, so any arithmetic or comparison must parse it
 * first and handle blank or malformed numbers. Objects arrive either from Gson in a
 * TranferableItemsResponse list or through the seventeen-argument constructor, and all state is
 * read and changed through plain getters and setters.
 */
package com.cyreno.atithimos.models;

import com.google.gson.annotations.SerializedName;

public class OrderTransferableItem {
    @SerializedName("amount")
    private String amount;
    @SerializedName("waiterid")
    private String waiterid;
    /**
     * No annotation here, so Gson matches the JSON key by the field name itself, orderid; renaming
     * the field would change the key it reads.
     */
    private String orderid;
    @SerializedName("kot_bot_id")
    private String kotbotId;
    @SerializedName("itemid")
    private String itemId;
    @SerializedName("itemname")
    private String itemName;
    @SerializedName("rate")
    private String rate;
    @SerializedName("qty")
    private String qty;
    @SerializedName("unitid")
    private String unitId;
    @SerializedName("unitname")
    private String unitname;
    /**
     * The Java name differs from the wire key manualkotbotid; the annotation, not the field name,
     * decides the mapping.
     */
    @SerializedName("manualkotbotid")
    private String manualKotId;
    @SerializedName("waitername")
    private String waiterName;
    @SerializedName("cancellation")
    private String cancellation;
    @SerializedName("printed")
    private String printed;
    /**
     * Filled from the key ordertime and kept as the raw server text, with no date parsing.
     */
    @SerializedName("ordertime")
    private String time;
    /**
     * The wire key is spelled iscomplimentary while the field keeps its own spelling; keep both as
     * they stand when renaming.
     */
    @SerializedName("iscomplimentary")
    private String isComplementry;
    @SerializedName("remarks")
    private String remark;

    /**
     * Selection flag with no wire annotation; it starts as false on objects built with the
     * constructor, and because it is boxed, callers that unbox it should allow for null.
     */
    private Boolean selected = false;
    /**
     * All arguments are Strings assigned by position, so swapping two of them still compiles;
     * their order follows the field declarations, and selected is left at false.
     */
    public OrderTransferableItem(String amount, String waiterid, String orderid, String kotbotId, String itemId, String itemName, String rate, String qty, String unitId, String unitname, String manualKotId, String waiterName, String cancellation, String printed, String time, String isComplementry, String remark) {
        this.amount = amount;
        this.waiterid = waiterid;
        this.orderid = orderid;
        this.kotbotId = kotbotId;
        this.itemId = itemId;
        this.itemName = itemName;
        this.rate = rate;
        this.qty = qty;
        this.unitId = unitId;
        this.unitname = unitname;
        this.manualKotId = manualKotId;
        this.waiterName = waiterName;
        this.cancellation = cancellation;
        this.printed = printed;
        this.time = time;
        this.isComplementry = isComplementry;
        this.remark = remark;
    }

    public String getKotbotId() {
        return kotbotId;
    }

    public void setKotbotId(String kotbotId) {
        this.kotbotId = kotbotId;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitname() {
        return unitname;
    }

    public void setUnitname(String unitname) {
        this.unitname = unitname;
    }

    public String getCancellation() {
        return cancellation;
    }

    public void setCancellation(String cancellation) {
        this.cancellation = cancellation;
    }

    public String getPrinted() {
        return printed;
    }

    public void setPrinted(String printed) {
        this.printed = printed;
    }

    public String getIsComplementry() {
        return isComplementry;
    }

    public void setIsComplementry(String isComplementry) {
        this.isComplementry = isComplementry;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getManualKotId() {
        return manualKotId;
    }

    public void setManualKotId(String manualKotId) {
        this.manualKotId = manualKotId;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public Boolean getSelected() {
        return selected;
    }

    public String getWaiterid() {
        return waiterid;
    }

    public void setWaiterid(String waiterid) {
        this.waiterid = waiterid;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWaiterName() {
        return waiterName;
    }

    public void setWaiterName(String waiterName) {
        this.waiterName = waiterName;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
