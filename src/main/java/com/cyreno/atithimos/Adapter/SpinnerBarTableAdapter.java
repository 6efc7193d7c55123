/*
 * Supplies a spinner with three fixed filter labels, "All", "RESERVED" and "UN SETTLED", built
 * once in the constructor and not changed by any method here. Each row is the platform's
 * single-line list item, and its text view is cached in a holder kept in the view tag, so recycled
 * rows skip the lookup.
 */
package com.cyreno.atithimos.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SpinnerBarTableAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> tabletypes;

    public SpinnerBarTableAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        tabletypes=new ArrayList<String>();
        // Positions 0, 1 and 2 hold these labels in the order they are added, and getItemId
        // returns that same position.
        tabletypes.add("All");
        tabletypes.add("RESERVED");
        tabletypes.add("UN SETTLED");
    }

    @Override
    public int getCount() {
        return tabletypes.size();
    }

    @Override
    public String getItem(int i) {
        return tabletypes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SimpleViewHolder simpleViewHolder;
        if (view == null) {
            view=inflater.inflate(android.R.layout.simple_list_item_1, viewGroup, false);
            simpleViewHolder=new SimpleViewHolder();
            simpleViewHolder.TableTyoeView=(TextView) view.findViewById(android.R.id.text1);
            view.setTag(simpleViewHolder);
        } else {
            // A recycled row already carries the holder set in the branch above, so the cast holds
            // for views this adapter inflated.
            simpleViewHolder = (SimpleViewHolder) view.getTag();

        }
        simpleViewHolder.TableTyoeView.setText(getItem(i));
        return view;
    }

    class SimpleViewHolder{
        TextView TableTyoeView;

    }
}
