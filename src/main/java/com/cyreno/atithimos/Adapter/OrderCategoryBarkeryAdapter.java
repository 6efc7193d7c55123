/*
 * Backs the list of bakery categories, fetched once through the Otto bus. The constructor
 * subscribes and posts a request tagged with the bakery selection constant. Every category adapter
 * listens for the same GetDbCategoryResponse type, so ongetDbCategories checks the tag and acts
 * only on the bakery reply. On that reply it leaves the bus, keeps the categories, redraws and
 * posts OnBakeryCategoryPopulated with the first category id. setSelectedCategory marks which row
 * getView paints with the highlight colour.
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

public class OrderCategoryBarkeryAdapter extends BaseAdapter {

    private Category selectedCategory;
    private ArrayList<Category> bakeryCategories;
    private Bus bus;
    private Context context;
    private LayoutInflater inflater;
    private int defaulfColor;

    public OrderCategoryBarkeryAdapter(Context context, Bus bus) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.bus = bus;
        // The subscription is made before the request goes out, so even a reply that arrives
        // within the post call is caught.
        this.bus.register(this);
        bakeryCategories = new ArrayList<>();
        bus.post(new Order.GetDbCategoryListRequest(DbHelper.SELECTION_CATEGORY_BAKERY_ITEM, context));
    }

    public void setSelectedCategory(Category category) {
        this.selectedCategory = category;
        notifyDataSetChanged();
    }

    @Subscribe
    public void ongetDbCategories(Order.GetDbCategoryResponse ev) {
        if (ev != null) {
            // A reply for another section leaves the list untouched and the adapter still
            // subscribed.
            if (ev.categorySectionParam == DbHelper.SELECTION_CATEGORY_BAKERY_ITEM) {
                // Its one reply is in: leaving the bus lets the adapter go with its screen.
                bus.unregister(this);
                bakeryCategories = ev.categories;
                notifyDataSetChanged();
                // With no categories there is no first id, so nothing is posted.
                if (getCount() > 0) {
                    bus.post(new UiEvent.OnBakeryCategoryPopulated(getItem(0).getCatId()));
                }
            }

        }
    }

    @Override
    public int getCount() {
        return bakeryCategories.size();
    }

    @Override
    public Category getItem(int i) {
        return bakeryCategories.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        BakeryItemHolder bakeryItemHolder;

        if (view == null) {
            view = inflater.inflate(R.layout.order_bakery_category_item, viewGroup, false);
            bakeryItemHolder = new BakeryItemHolder();
            bakeryItemHolder.categoryItemName = (TextView) view.findViewById(R.id.order_category_item_name);
            // The background from the first inflated row becomes the colour that every recycled
            // row is reset to.
            defaulfColor = bakeryItemHolder.categoryItemName.getDrawingCacheBackgroundColor();

            view.setTag(bakeryItemHolder);
        } else {
            bakeryItemHolder = (BakeryItemHolder) view.getTag();
            bakeryItemHolder.categoryItemName.setBackgroundColor(defaulfColor);
        }

        bakeryItemHolder.categoryItemName.setText(getItem(position).getCatName());

        // A null selection highlights nothing; otherwise only the rows whose category id equals
        // the selected one get the highlight.
        if (selectedCategory != null && getItem(position).getCatId().equals(selectedCategory.getCatId())) {
            bakeryItemHolder.categoryItemName.setBackgroundColor(Color.parseColor("#592923"));

        }
        return view;
    }

    class BakeryItemHolder {
        TextView categoryItemName;
    }
}
