/*
 * Gson maps a menu category from the server's catID, catname and cattype keys onto these fields.
 * ConfirmOrderTest reads getCatId to check that the item grid shows the items of the category just
 * clicked.
 */
package com.cyreno.atithimos.models;

import com.google.gson.annotations.SerializedName;

/**
 * A menu category. cattype is the group it belongs to: "0" bar, "1" kitchen, "2" bakery, "3" other.
 */
public class Category {

    @SerializedName("catID")
    private String catId;

    @SerializedName("catname")
    private String catName;

    @SerializedName("cattype")
    private String cattype;

    public Category() {
    }

    /**
     * Sets only the name and group and leaves catId null, so the id has to come from setCatId or
     * from Gson.
     */
    public Category(String catName, String cattype) {
        this.catName = catName;
        this.cattype = cattype;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getCattype() {
        return cattype;
    }

    public void setCattype(String cattype) {
        this.cattype = cattype;
    }
}
