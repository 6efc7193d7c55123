/*
 * Gson model for one table as the server reports it. The values include the table id, an alias,
 * amounts, settle, busy and lock markers, an order id, a token and a transaction id. Every value
 * is kept as a raw string, with no parsing or checking, so callers must convert amounts or flags
 * themselves. Several JSON keys differ from the Java names: tableid is table_id, alias is
 * tableAlias and tranid is transactionId.
 */
package com.cyreno.atithimos.models;

import com.google.gson.annotations.SerializedName;

public class BarTable {

    @SerializedName("grandtotal")
    private String grandTotal;

    @SerializedName("tableid")
    private String table_id;

    @SerializedName("alias")
    private String tableAlias;

    /**
     * Both the field and its JSON key start with a capital A.
     */
    @SerializedName("Amount")
    private String Amount;

    /**
     * This key is camel case, unlike the lowercase keys around it, so it must match the server's
     * spelling exactly.
     */
    @SerializedName("notSettled")
    private String notsettled;

    @SerializedName("busy")
    private String busy;

    @SerializedName("orderid")
    private String orderid;

    @SerializedName("locked")
    private String locked;

    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @SerializedName("tranid")
    private String transactionId;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }


    public String getGrandTotal() {
        return grandTotal;
    }

    public void setGrandTotal(String grandTotal) {
        this.grandTotal = grandTotal;
    }

    public String getTable_id() {
        return table_id;
    }

    public void setTable_id(String table_id) {
        this.table_id = table_id;
    }

    public String getTableAlias() {
        return tableAlias;
    }

    public void setTableAlias(String tableAlias) {
        this.tableAlias = tableAlias;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        // Assigning without this works only because the parameter name differs from the field in
        // case.
        Amount = amount;
    }

    public String getNotsettled() {
        return notsettled;
    }

    public void setNotsettled(String notsettled) {
        this.notsettled = notsettled;
    }

    public String getBusy() {
        return busy;
    }

    public void setBusy(String busy) {
        this.busy = busy;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getLocked() {
        return locked;
    }

    public void setLocked(String locked) {
        this.locked = locked;
    }
}
