/*
 * Shows bakery categories in a list and their items in a grid. Both adapters are built in
 * onAttach, which the fragment lifecycle runs before onCreateView sets them on the views. Tapping
 * a category, or an OnBakeryCategoryPopulated event, passes a category id to the item adapter and
 * marks a category selected. The item adapter is registered with its bus only between onResume and
 * onPause, and the floating button forwards to the host's onClickPreview.
 */
package com.cyreno.atithimos.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyreno.atithimos.Adapter.OrderCategoryBarkeryAdapter;
import com.cyreno.atithimos.Adapter.OrderItemsBakeryAdapter;
import com.cyreno.atithimos.R;
import com.cyreno.atithimos.uiEvents.UiEvent;
import com.squareup.otto.Subscribe;

public class OrderBakeryFragment extends BaseOrderFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView bakeryCategoryView;
    private GridView bakeryItemsView;
    private OrderCategoryBarkeryAdapter catAdapter;
    private OrderItemsBakeryAdapter itemAdapter;
    public static final String ITEM_ORDER="ORDER ITEM";
    private FloatingActionButton previewButton;
    /**
     * Read from the host intent's "EXTRA TABLE ID" extra, so it is null when the extra is absent;
     * it is passed to the item adapter.
     */
    private String tableId;
    private final String TAG="ORDER BAKERY FRAGMENT";

    public OrderBakeryFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
       Log.e(TAG,"oncreate View");
        View view=inflater.inflate(R.layout.fragment_order_bakery, container, false);
         bakeryCategoryView=view.findViewById(R.id.fragment_order_caterory_list);
        bakeryItemsView=view.findViewById(R.id.fragment__order_item_list);
        previewButton=view.findViewById(R.id.fragment_order_bakery_floating_preview);
        bakeryCategoryView.setAdapter(catAdapter);
        bakeryCategoryView.setOnItemClickListener(this);
        bakeryItemsView.setAdapter(itemAdapter);
        previewButton.setOnClickListener(this) ;
        return view;

    }

    @Override
    public void onAttach(Context context) {
        Log.e(TAG,"onAttached");
       super.onAttach(context);
        // getActivity() is usable here because super.onAttach has run, and the id must be read
        // before the item adapter that takes it is built.
        tableId = getActivity().getIntent().getStringExtra("EXTRA TABLE ID");
        catAdapter=new OrderCategoryBarkeryAdapter(context,bus);
        itemAdapter=new OrderItemsBakeryAdapter(context,bus,tableId);
    }

    /**
     * position indexes catAdapter: tapping row 2 sends that category's id to the item grid, then
     * marks the same category selected in the list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("bakery", "ontiem click" + catAdapter.getItem(position).getCatName());
        itemAdapter.setCategoryid(catAdapter.getItem(position).getCatId());
        catAdapter.setSelectedCategory(catAdapter.getItem(position));
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG,"onResume");
        itemAdapter.regeisterBus();
        // Makes the grid rebind from the item adapter's current data each time the fragment
        // resumes.
        itemAdapter.notifyDataSetChanged();


    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG,"onPause");
        // Undoes the registration made in onResume, keeping the two calls paired for each resume
        // and pause.
        itemAdapter.unregiaterBus();
    }


    @Override
    public void onDetach() {
        Log.e(TAG,"onDetach---");
        super.onDetach();

    }

    /**
     * Otto calls this for OnBakeryCategoryPopulated events posted on a bus this fragment is
     * registered with; it loads the event's category id and highlights entry 0 of the category
     * adapter.
     */
    @Subscribe
    public void oncategorypopulation(UiEvent.OnBakeryCategoryPopulated bakeryCategoryPopulated){
        itemAdapter.setCategoryid(bakeryCategoryPopulated.categoryid);
        catAdapter.setSelectedCategory(catAdapter.getItem(0));
    }

    @Override
    public void onClick(View v) {
        if(v==previewButton){
             callBack.onClickPreview();
        }
    }
}
