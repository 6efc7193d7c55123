/*
 * Backs a category picker with a fixed list of five labels, each shown in the platform's one-line
 * list layout. The label at a position is the item, and the position is its id.
 */
package com.cyreno.atithimos.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class OrderSpinnerAdapter extends BaseAdapter {
    private ArrayList<String> catTypes ;
    private LayoutInflater inflater ;
    private Context context ;
    public static String FAVORITE = "Favorite";
    public static String BAR = "Bar";
    public static String KITCHEN = "Kitchen";
    public static String BAKERY = "Bakery";
    public static String OTHER = "other";
    public OrderSpinnerAdapter(Context c){
        this.context = c ;
        catTypes = new ArrayList<>();
        // The display order is Favorite, Kitchen, Bar, Bakery and then other, so position 0 is
        // always Favorite.
        catTypes.add(FAVORITE);
        catTypes.add(KITCHEN);
        catTypes.add(BAR);
        catTypes.add(BAKERY);
        catTypes.add(OTHER);
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return catTypes.size();
    }

    @Override
    public String getItem(int i) {
        return catTypes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SimpleViewHolder holder ;
        if(view==null){
             // Uses the platform's simple_list_item_1 layout. Its only text view is
             // android.R.id.text1.
             view = inflater.inflate(android.R.layout.simple_list_item_1,viewGroup,false);
             holder = new SimpleViewHolder();
             holder.TableTyoeView = (TextView) view.findViewById(android.R.id.text1);
             view.setTag(holder);
        }else {
            holder =  (SimpleViewHolder) view.getTag();
        }
        holder.TableTyoeView.setText(getItem(i));
        return view;
    }
    class SimpleViewHolder{
        TextView TableTyoeView;

    }
}
