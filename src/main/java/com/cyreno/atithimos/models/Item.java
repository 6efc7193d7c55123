/*
 * Menu item model, partly filled by Gson from JSON keys such as itemID, catID, baseunit and
 * salesprice. It also carries client-side order state: the target table, the quantity, remarks,
 * and optional raw image bytes and a decoded Bitmap. OrderPreviewList treats forTable, itemId and
 * unitId as the item's identity and calls equals on each, so all three must be non-null before an
 * item is added there. Item does not override equals, so list lookups by object use identity.
 */
package com.cyreno.atithimos.models;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

public class Item {


    private byte[] imageBlob;
    private Bitmap bitimage ;

    @SerializedName("cattype")
    private String catType;

    public String getCatType() {
        return catType;
    }

    public void setCatType(String catType) {
        this.catType = catType;
    }

    public void setImageBlob(byte[] imageBlob){
        this.imageBlob = imageBlob;
    }


    /**
     * True for any non-null array, even an empty one.
     */
    public Boolean hasImageBlog(){
        return imageBlob != null;
    }

    public Boolean hasBitImage() {
       return bitimage != null;
    }

    public void setBitimage(Bitmap bitimage) {
        this.bitimage = bitimage;
    }


    public Bitmap getBitimage() {
        return bitimage;
    }

    public byte[] getImageBlob() {
        return imageBlob;
    }

    @SerializedName("image")
    private String imageUrl ;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Has no annotation and is set by the client to tie the item to one table.
     */
    private String forTable;
    @SerializedName("catID")
    private String itemCatid;
    /**
     * Starts at 0; OrderPreviewList refuses to add, and later removes, entries whose quantity is
     * 0.
     */
    private int quantity = 0;
    /**
     * Starts empty rather than null, so string joins never show "null".
     */
    private String remarks = "";

    public String getForTable() {
        return forTable;
    }

    public void setForTable(String forTable) {
        this.forTable = forTable;
    }

    @SerializedName("baseunit")
    private String unitId;

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @SerializedName("itemID")
    private String itemid;

    public String getItemId() {
        return itemid;
    }

    public void setItemId(String itemId) {
        this.itemid = itemId;
    }

    @SerializedName("itemname")
    private String itemName;

    @SerializedName("unitname")
    private String itemUnit;

    @SerializedName("salesprice")
    private String itemSalesPrice;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemUnit() {
        return itemUnit;
    }

    public void setItemUnit(String itemUnit) {
        this.itemUnit = itemUnit;
    }

    public String getItemSalesPrice() {
        return itemSalesPrice;
    }

    public void setItemSalesPrice(String itemSalesPrice) {
        this.itemSalesPrice = itemSalesPrice;
    }

    public String getItemCatid() {
        return itemCatid;
    }

    public void setItemCatid(String itemCatid) {
        this.itemCatid = itemCatid;
    }
}
