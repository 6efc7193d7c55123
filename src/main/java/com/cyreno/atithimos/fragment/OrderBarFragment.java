/*
 * Shows bar categories in a list and their items in a grid for the table whose id comes from the
 * host intent. Both adapters are created in onAttach and then set on the views in onCreateView,
 * which runs later. A category tap or an OnBarCateforyPopulated event gives the item adapter a
 * category id and highlights a category. The item adapter is registered with its bus only from
 * onResume to onPause, and the floating button calls the host's onClickPreview.
 */
package com.cyreno.atithimos.fragment;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyreno.atithimos.Adapter.OrderCategoryBarAdapter;
import com.cyreno.atithimos.Adapter.OrderItemBarAdapter;
import com.cyreno.atithimos.R;
import com.cyreno.atithimos.models.Category;
import com.cyreno.atithimos.uiEvents.UiEvent;
import com.squareup.otto.Subscribe;

public class OrderBarFragment extends BaseOrderFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private  ListView barCategoryView;
    private  GridView barItemsView;
    private OrderCategoryBarAdapter catAdapter;
    private OrderItemBarAdapter itemAdapter;
    private FloatingActionButton previewButton;
    /**
     * Bundle handed to the latest onCreateView call; null when the view is created fresh.
     */
    private Bundle savedInatanceState;
    private String tableId;
    /**
     * Starts as an empty Category made in onAttach and is replaced by the category from each
     * onItemClick.
     */
    private Category selectedCategory;
    private String deivecode;

    private final String TAG="ORDER BAR FRAGMET";






    public OrderBarFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInatanceState) {
      Log.e(TAG,"oncreate View");
        View view=inflater.inflate(R.layout.fragment_order_bar, container, false);
        this.savedInatanceState=savedInatanceState;
         barCategoryView=view.findViewById(R.id.fragment_order_caterory_list);
        barItemsView=view.findViewById(R.id.fragment__order_item_list);
        previewButton=view.findViewById(R.id.fragment_order_bar_floating_preview);
        // Reads this device's ANDROID_ID from secure settings into deivecode.
        deivecode = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        barCategoryView.setAdapter(catAdapter);
        barCategoryView.setOnItemClickListener(this);
        barItemsView.setAdapter(itemAdapter);
        previewButton.setOnClickListener(this) ;
        return view;

    }

    @Override
    public void onAttach(Context context) {
        Log.e(TAG,"onAttached");
        super.onAttach(context);
        selectedCategory = new Category();
        tableId = getActivity().getIntent().getStringExtra("EXTRA TABLE ID");

        catAdapter=new OrderCategoryBarAdapter(context,bus) ;
        itemAdapter=new OrderItemBarAdapter(context,bus,tableId);

    }


    /**
     * The tapped category's id drives the item grid, and the same object is stored in
     * selectedCategory before being highlighted in the list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("bar", "ontiem click" + catAdapter.getItem(position).getCatName());
        itemAdapter.setCategoryid(catAdapter.getItem(position).getCatId());
        selectedCategory =catAdapter.getItem(position);
        catAdapter.setSelectedCategory(selectedCategory);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unRegisterBua in onPause, so the item adapter stays registered only while
        // this fragment is resumed.
        itemAdapter.registerBus();
        Log.e(TAG,"onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG,"oNPAUSE");
        itemAdapter.unRegisterBua();


    }
    /**
     * Otto handler: loads the event's category id into the item adapter and highlights entry 0 of
     * the category adapter, leaving selectedCategory unchanged.
     */
    @Subscribe
    public void oncategorypopulation(UiEvent.OnBarCateforyPopulated barCateforyPopulated){
        Log.e("ongetting info","barfragmern.................");
        itemAdapter.setCategoryid(barCateforyPopulated.categoryid);
        catAdapter.setSelectedCategory(catAdapter.getItem(0));

    }


    @Override
    public void onClick(View v) {
        // Identity check, so only the preview button calls the host's onClickPreview.
        if(v==previewButton){
            callBack.onClickPreview();
        }
    }
}
