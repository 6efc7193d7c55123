/*
 * Reads the category key into a list of Category alongside the common status fields.
 */
package com.cyreno.atithimos.models.retroResponse;

import com.google.gson.annotations.SerializedName;
import com.cyreno.atithimos.models.Category;

import java.util.List;

public class CategoryResponse extends ResponseData {
    @SerializedName("category")
    public List<Category> categories;
}
