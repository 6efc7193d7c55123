/*
 * Shows a list of categories and highlights the selected one. Categories come either from a bus
 * request keyed by a section parameter or from four fixed entries set by addFavCtegories. A reply
 * is accepted only if its section parameter equals the last one requested. After accepting it, the
 * adapter posts MainCategoryPopulated with the first category's id, or an empty string if the list
 * is empty. The constructor only registers, so nothing shows until setMainCategories or
 * addFavCtegories runs.
 */
package com.cyreno.atithimos.Adapter.newInterface;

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
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class MainCategoryAdapter extends BaseAdapter {
    private Context context;
    private Bus bus;

    private ArrayList<Category> categories;
    private LayoutInflater inflater;
    /**
     * Read from the text view of an inflated row and used to reset recycled rows. It is
     * overwritten each time a new row is inflated.
     */
    private int defaultBackgroundcolor;
    private Category selectedCategory;
    /**
     * Starts at -1, the value setMainCategories treats as "clear" rather than as a section to
     * request.
     */
    private int currentselectionParameter;

    public MainCategoryAdapter(Context context, Bus bus) {
        this.context = context;
        this.bus = bus;
        bus.register(this);
        inflater = LayoutInflater.from(context);
        categories = new ArrayList<Category>();
        currentselectionParameter=-1;
    }




    public void setMainCategories(int currentCategorySectionParam){
        // Example: setMainCategories(2) stores 2 and requests section 2, so a later reply for
        // section 1 is dropped. setMainCategories(-1) clears the list but keeps the stored 2, so a
        // reply for section 2 still replaces the list.
        if (currentCategorySectionParam!=-1) {
            currentselectionParameter=currentCategorySectionParam;
            bus.post(new Order.GetDbCategoryListRequest(currentselectionParameter, context));
        }else {
            categories.clear();
            notifyDataSetChanged();
        }
    }

    public void addFavCtegories(){
        categories.clear();
        // The names and ids "0" to "3" are fixed here. setSelectedCategory runs after the list is
        // filled, so getItem(0) exists and BAR starts selected.
        categories.add(new Category("BAR","0"));
        categories.add(new Category("KICTHEN","1"));
        categories.add(new Category("BAKERY ","2"));
        categories.add(new Category("OTHER","3"));
        notifyDataSetChanged();
        setSelectedCategory(getItem(0));
    }

    public void setSelectedCategory(Category selectedCategory) {
        this.selectedCategory = selectedCategory;
        notifyDataSetChanged();
    }


    @Subscribe
    public void ongetDbCategories(Order.GetDbCategoryResponse dbCategoryResponse){
       // Replies for any other section are ignored, so a slow reply for an earlier section cannot
       // overwrite the current list.
       if (dbCategoryResponse!=null&&dbCategoryResponse.categorySectionParam==currentselectionParameter) {
           categories = dbCategoryResponse.categories;
           notifyDataSetChanged();
           if (getCount() > 0) {
               bus.post(new UiEvent.MainCategoryPopulated(getItem(0).getCatId()));
           } else {
               bus.post(new UiEvent.MainCategoryPopulated(""));

           }
       }
    }



    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Category getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class MainCategoryHolder {
        TextView categoryItemName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MainCategoryHolder mainCategoryHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_main_category_list_item, parent, false);
            mainCategoryHolder = new MainCategoryHolder();

            mainCategoryHolder.categoryItemName = (TextView) convertView.findViewById(R.id.activity_main_category_list_item_name);
            defaultBackgroundcolor = mainCategoryHolder.categoryItemName.getDrawingCacheBackgroundColor();
            convertView.setTag(mainCategoryHolder);
        } else {
            mainCategoryHolder = (MainCategoryHolder) convertView.getTag();
            // Clears the white highlight that a previously selected item may have left on this
            // recycled row before the selection check below.
            mainCategoryHolder.categoryItemName.setBackgroundColor(defaultBackgroundcolor);
            mainCategoryHolder.categoryItemName.setTextColor(Color.BLACK);
        }
        mainCategoryHolder.categoryItemName.setText(getItem(position).getCatName());
        if (selectedCategory != null) {

            // Matching uses the category id first. A category with a null id matches when its type
            // equals the selected category's type. Example: two categories with null ids and the
            // same type are both highlighted.
            if (getItem(position).getCatId()!=null&&(getItem(position).getCatId().equals(selectedCategory.getCatId()))) {
                mainCategoryHolder.categoryItemName.setBackgroundColor(Color.parseColor("#ffffff"));
                mainCategoryHolder.categoryItemName.setTextColor(Color.parseColor("#000000"));
            }else if (getItem(position).getCattype()!=null&&(getItem(position).getCattype().equals(selectedCategory.getCattype()))&&getItem(position).getCatId()==null){
                mainCategoryHolder.categoryItemName.setBackgroundColor(Color.parseColor("#ffffff"));
                mainCategoryHolder.categoryItemName.setTextColor(Color.parseColor("#000000"));

            }
        }


        return convertView;
    }
    @Subscribe
    public void unsuscribe(UiEvent.UnregisterAllAdapters adapters){
        // Calls the bus directly, so a second UnregisterAllAdapters event or another unregister
        // call would reach Otto again.
        bus.unregister(this);
    }
}
