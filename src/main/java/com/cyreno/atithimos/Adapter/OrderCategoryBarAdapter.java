/*
 * Fills a strip of bar categories loaded from the database over an Otto bus. The constructor
 * subscribes and posts a category request tagged with the bar selection constant. The other
 * category adapters share the same response type, so the handler acts only on the bar-tagged
 * reply. That reply unsubscribes the adapter, stores the list, redraws and announces the first
 * category id so a listener can open it. getView highlights the row whose id matches the category
 * set through setSelectedCategory.
 */
package com.cyreno.atithimos.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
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

public class OrderCategoryBarAdapter extends BaseAdapter {

    private ArrayList<Category> barCategories;
    private Bus bus;
    private Context context;
    private int defaultBackgroundcolor;
    private LayoutInflater inflater;
    private Category selectedCategory;

    public OrderCategoryBarAdapter(Context context, Bus bus) {
        this.context = context;
        this.bus = bus;
        // Subscribing before the request is posted means a reply delivered during that post still
        // reaches the handler.
        this.bus.register(this);
        inflater = LayoutInflater.from(context);
        barCategories = new ArrayList<>();
        this.bus.post(new Order.GetDbCategoryListRequest(DbHelper.SELECTION_CATEGORY_BAR_ITEM, context));
    }

    public void setSelectedCategory(Category category) {
        this.selectedCategory = category;
        notifyDataSetChanged();
    }

    @Subscribe
    public void ongetDbCategories(Order.GetDbCategoryResponse ev) {
        if (ev != null) {
            // Replies for other sections are ignored and keep this adapter subscribed.
            if (ev.categorySectionParam == DbHelper.SELECTION_CATEGORY_BAR_ITEM) {
                // Its one reply is in: leaving the bus lets the adapter go with its screen.
                bus.unregister(this);
                barCategories = ev.categories;
                notifyDataSetChanged();
                // An empty list posts no populated event.
                if (getCount() > 0) {
                    Log.e("categories ", "POPULAED");
                    bus.post(new UiEvent.OnBarCateforyPopulated(getItem(0).getCatId()));
                }
            }
        }
    }

    @Override
    public int getCount() {
        return barCategories.size();
    }

    @Override
    public Category getItem(int i) {
        return barCategories.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        BarCategoryHolder holders;

        if (view == null) {
            view = inflater.inflate(R.layout.order_bar_category_item, viewGroup, false);

            holders = new BarCategoryHolder();
            holders.categoryItemName = (TextView) view.findViewById(R.id.order_category_item_name);
            // The text view's default background is captured from the first row inflated and used
            // to reset every recycled row.
            defaultBackgroundcolor = holders.categoryItemName.getDrawingCacheBackgroundColor();

            view.setTag(holders);
        } else {
            holders = (BarCategoryHolder) view.getTag();
            // Clearing the old highlight first stops a recycled row from staying marked after the
            // selection moves.
            holders.categoryItemName.setBackgroundColor(defaultBackgroundcolor);
        }
        holders.categoryItemName.setText(getItem(i).getCatName());

        if (selectedCategory != null && getItem(i).getCatId().equals(selectedCategory.getCatId())) {
            holders.categoryItemName.setBackgroundColor(Color.parseColor("#592923"));

        }

        return view;
    }

    class BarCategoryHolder {
        TextView categoryItemName;
    }
}
