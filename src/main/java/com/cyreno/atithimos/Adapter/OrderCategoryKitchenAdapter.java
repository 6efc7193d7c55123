/*
 * Supplies the kitchen category list, requested from the database over the Otto bus when the
 * adapter is built. Each category adapter receives the same GetDbCategoryResponse, so
 * getdbCategories acts only when the section tag is the kitchen constant. That reply unsubscribes
 * the adapter, swaps in the categories, refreshes the view and posts OnKitchenCategoryPopulated
 * with the first id, letting a listener select a default. The row matching the category passed to
 * setSelectedCategiory is drawn highlighted.
 */
package com.cyreno.atithimos.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyreno.atithimos.R;
import com.cyreno.atithimos.models.Category;
import com.cyreno.atithimos.services.Order;
import com.cyreno.atithimos.uiEvents.UiEvent;
import com.cyreno.atithimos.utils.DbHelper;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class OrderCategoryKitchenAdapter extends BaseAdapter {

    private ArrayList<Category> categories;
    private Bus bus;
    private Context context;
    private int deafultcolor;
    private LayoutInflater inflater;
    private Category selectedCategiory;

    public OrderCategoryKitchenAdapter(Context context, Bus bus) {
        this.context = context;
        this.bus = bus;
        // Subscribing comes first, so a reply delivered while the request is being posted is not
        // lost.
        this.bus.register(this);
        inflater = LayoutInflater.from(context);
        categories = new ArrayList<>();
        bus.post(new Order.GetDbCategoryListRequest(DbHelper.SELECTION_CATEGORY_KITCHEN, context));
    }

    @Subscribe
    public void getdbCategories(Order.GetDbCategoryResponse ev) {
        if (ev != null) {
            // Bar, bakery or other replies fall through here and leave this adapter listening.
            if (ev.categorySectionParam == DbHelper.SELECTION_CATEGORY_KITCHEN) {
                // Its one reply is in: leaving the bus lets the adapter go with its screen.
                bus.unregister(this);
                categories = ev.categories;
                notifyDataSetChanged();
                // An empty kitchen list announces nothing.
                if (getCount() > 0) {
                    bus.post(new UiEvent.OnKitchenCategoryPopulated(getItem(0).getCatId()));
                }
            }
        }
    }

    public void setSelectedCategiory(Category selectedCategiory) {
        this.selectedCategiory = selectedCategiory;
        // Redrawing moves the highlight to the newly chosen row.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Category getItem(int i) {
        return categories.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        CategoryViewHolder catviewHodler;
        if (view == null) {

            view = inflater.inflate(R.layout.order_kitchen_category_item, viewGroup, false);
            catviewHodler = new CategoryViewHolder();

            catviewHodler.categoryItemName = (TextView) view.findViewById(R.id.order_category_item_name);
            // The first inflated row's background is kept in the shared field and restored on each
            // recycled row before the highlight is decided.
            deafultcolor = catviewHodler.categoryItemName.getDrawingCacheBackgroundColor();
            view.setTag(catviewHodler);
        } else {
            catviewHodler = (CategoryViewHolder) view.getTag();
            catviewHodler.categoryItemName.setBackgroundColor(deafultcolor);
        }

        catviewHodler.categoryItemName.setText(getItem(i).getCatName());
        // With no selection, no row is highlighted; a selection is matched against each row by
        // category id.
        if (selectedCategiory != null) {
            if (selectedCategiory.getCatId().equals(getItem(i).getCatId())) {
                catviewHodler.categoryItemName.setBackgroundColor(Color.parseColor("#592923"));
            }
        }

        return view;
    }

    class CategoryViewHolder {
        TextView categoryItemName;
    }
}
