/*
 * Holds the categories of the other section, loaded once through the Otto bus. The constructor
 * subscribes and posts a request tagged with the other-section constant. getdbCategories ignores
 * replies for different sections; on the matching one it unsubscribes, keeps the list, redraws and
 * posts OnOtherCategoryPopulated with the first category id. getView paints the selected
 * category's row with the highlight colour.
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

public class OrderCategoryOtherAdapter extends BaseAdapter {

    private ArrayList<Category> categories;
    private Bus bus;
    private Context context;
    private LayoutInflater inflater;
    private Category selectedCategory;

    public OrderCategoryOtherAdapter(Context context, Bus bus) {
        this.context = context;
        this.bus = bus;
        // Subscribing before the post lets a reply that comes back during the post still reach the
        // handler.
        this.bus.register(this);
        inflater = LayoutInflater.from(context);
        categories = new ArrayList<>();

        bus.post(new Order.GetDbCategoryListRequest(DbHelper.SELECTION_CATEGORY_OTHER, context));
    }

    public void setSelectedCategory(Category category) {
        this.selectedCategory = category;
        notifyDataSetChanged();
    }

    @Subscribe
    public void getdbCategories(Order.GetDbCategoryResponse ev) {
        if (ev != null) {
            // Only the reply tagged for this section is used; others keep the adapter subscribed.
            if (ev.categorySectionParam == DbHelper.SELECTION_CATEGORY_OTHER) {
                // Its one reply is in: leaving the bus lets the adapter go with its screen.
                bus.unregister(this);
                categories = ev.categories;
                notifyDataSetChanged();
                // Posting the first id needs at least one category, so an empty list sends
                // nothing.
                if (getCount() > 0) {
                    bus.post(new UiEvent.OnOtherCategoryPopulated(getItem(0).getCatId()));
                }
            }
        }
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
            view = inflater.inflate(R.layout.order_other_category_item, viewGroup, false);
            catviewHodler = new CategoryViewHolder();
            catviewHodler.categoryItemName = (TextView) view.findViewById(R.id.order_category_item_name);
            catviewHodler.categoryItemName.getDrawingCacheBackgroundColor();

            view.setTag(catviewHodler);
        } else {
            catviewHodler = (CategoryViewHolder) view.getTag();
            // Unlike the other category adapters, this one resets recycled rows to transparent, so
            // a freshly inflated row keeps whatever background its layout gives it.
            catviewHodler.categoryItemName.setBackgroundColor(Color.TRANSPARENT);
        }

        catviewHodler.categoryItemName.setText(getItem(i).getCatName());
        // A null selection highlights nothing; otherwise the row with the equal category id is
        // highlighted.
        if (selectedCategory != null) {
            if (selectedCategory.getCatId().equals(getItem(i).getCatId())) {
                catviewHodler.categoryItemName.setBackgroundColor(Color.parseColor("#592923"));
            }
        }

        return view;
    }

    class CategoryViewHolder {
        TextView categoryItemName;
    }
}
