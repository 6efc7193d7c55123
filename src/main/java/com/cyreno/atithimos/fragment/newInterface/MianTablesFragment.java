/*
 * Lists main tables, filtered by the location chosen in a spinner and by a search query, and hands
 * a tapped table to the host activity through MainTableCallBack. A tap hides the spinner and
 * search field, disables the list and locks the drawer; a tableSelectionCompleted or
 * tableselectionNotcoplete bus event restores them. currentMaintable tracks the highlighted table:
 * onAttach seeds it from the activity, saved state overrides it, and it is cleared on deselection.
 * Each view creation and each press of the refresh button asks the activity to refresh the main
 * tables.
 */
package com.cyreno.atithimos.fragment.newInterface;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.cyreno.atithimos.Adapter.SpinnerMainLoactionAdapter;
import com.cyreno.atithimos.Adapter.newInterface.MainMainAdapter;
import com.cyreno.atithimos.R;
import com.cyreno.atithimos.fragment.BaseFragment;
import com.cyreno.atithimos.models.MainTable;
import com.cyreno.atithimos.uiEvents.UiEvent;
import com.cyreno.atithimos.utils.DbHelper;
import com.squareup.otto.Subscribe;

public class MianTablesFragment extends BaseFragment
        implements
        AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener,
        View.OnClickListener {

    //Adapeter
    private MainMainAdapter adapter;
    /**
     * The highlighted table; onSaveInstanceState stores its id.
     */
    private MainTable currentMaintable;

    //ui
    private ListView tableList;
    private Spinner spinner;
    private ImageButton refreshBtn;
    private SearchView searchView;
    /**
     * Taken from the activity in onCreateView and passed to the location spinner adapter.
     */
    private String devicecode;

    //spinnter adapter
    private SpinnerMainLoactionAdapter spinnerAdapter;

    //callback
    private MainTableCallBack callBack;
    /**
     * Bundle key for the highlighted table; when no table was saved it reads back as the "cannot"
     * default.
     */
    private final String KEY_CURRENT_TABLE_ID="KEY_CURRENT_TABLE_ID";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on callBack, which onAttach sets before onCreateView runs.
        devicecode = callBack.getDevieCode();
        View view = inflater.inflate(R.layout.fragment_nav_drawer_main, container, false);
        tableList = (ListView) view.findViewById(R.id.fragment_nav_drawer_main_list);
        spinner = (Spinner) view.findViewById(R.id.fragment_nav_drawer_main_spinner);
        refreshBtn = (ImageButton) view.findViewById(R.id.fragment_nav_drawer_syc_btn);
        refreshBtn.setOnClickListener(this);
        searchView = (SearchView) view.findViewById(R.id.fragment_nav_drawer_main_search);
        // The location adapter is rebuilt on each view creation, while the list adapter is created
        // once in onAttach.
        spinnerAdapter = new SpinnerMainLoactionAdapter(getActivity(), bus, devicecode);
        tableList.setAdapter(adapter);
        tableList.setOnItemClickListener(this);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(this);
        // Opening the search field hides the location spinner; closing it shows the spinner again
        // and resets the adapter's filter.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.setVisibility(View.GONE);
            }
        });


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                newText.length();
                adapter.setSearchParam(newText.toString());
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Log.e("Search ","closed'");
                spinner.setVisibility(View.VISIBLE);
                adapter.returnToDefault();
                return false;
            }
        });


        // A saved id overrides the table taken from the activity in onAttach; the table is
        // reloaded from the local database.
        if(savedInstanceState!=null){
            //restore the selected table
            String currentId=savedInstanceState.getString(KEY_CURRENT_TABLE_ID,"cannot");
            if(!currentId.equals("cannot")){
                DbHelper helper=new DbHelper(getActivity());
                currentMaintable=helper.getMainTable(currentId);
                adapter.setSeletedTable(currentMaintable);
            }
        }

        //this is for fragment to sync data
        callBack.refreshMainTables();

        return view;
    }



    /**
     * The search filter is reset so the whole list is shown when the controls return. The activity
     * receives the table before this fragment records and highlights it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(!searchView.isIconified()){
            searchView.setIconified(true);
            searchView.onActionViewCollapsed();
        }
        spinner.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        adapter.returnToDefault();
        tableList.setEnabled(false);
        callBack.lockNavDrawer();
        callBack.onclickMainTable(adapter.getItem(position));
        currentMaintable=adapter.getItem(position);
        adapter.setSeletedTable(currentMaintable);
    }

    /**
     * The refresh button is the only view given this listener.
     */
    @Override
    public void onClick(View v) {
        callBack.refreshMainTables();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callBack = (MainTableCallBack) context;
        // The list adapter is created here so that onCreateView can bind it.
        adapter = new MainMainAdapter(context, "", bus);
        Log.e("Main tables frag","on tattach selected"+callBack.getSelectedMainTable());
        currentMaintable=callBack.getSelectedMainTable();
        adapter.setSeletedTable(currentMaintable);
    }

    /**
     * The spinner's first child is taken as the displayed selection and its text is enlarged to
     * 20sp; the list is then filtered by that location's id.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        TextView t = (TextView) parent.getChildAt(0);
        t.setTextSize(20f);
        adapter.setLocation_id(spinnerAdapter.getItem(position).getLoactionId());
    }

    /**
     * With no location chosen, the filter is set to an empty location id.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        adapter.setLocation_id("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter=null;
    }

    @Subscribe
    public void onchangeFragment(UiEvent.ChangingNavFragments e){
        searchView.setIconified(true);
    }

    /**
     * Restores the controls but keeps the highlight and currentMaintable.
     */
    @Subscribe
    public void onTableSelected(UiEvent.tableSelectionCompleted e){
        tableList.setEnabled(true);
        callBack.unlockNavDrawer();
        spinner.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);
    }

    /**
     * The table that was clicked is dropped: the highlight is cleared and currentMaintable is null
     * again.
     */
    @Subscribe
    public void onTbaleNotSeltected(UiEvent.tableselectionNotcoplete e){
        tableList.setEnabled(true);
        adapter.setSeletedTable(null);
        currentMaintable=null;
        callBack.unlockNavDrawer();
        spinner.setVisibility(View.VISIBLE);
        spinner.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onDeselectingTable(UiEvent.DeselectedTable e){
        adapter.setSeletedTable(null);
        currentMaintable=null;
    }


    /**
     * Only the id is stored; a null table writes nothing.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        if(currentMaintable!=null){
            outState.putString(KEY_CURRENT_TABLE_ID,currentMaintable.getMainTableId());
        }
        super.onSaveInstanceState(outState);
    }

    //Callback
    public interface MainTableCallBack {
        String getDevieCode();

        void refreshMainTables();

        void onclickMainTable(MainTable table);

        void lockNavDrawer();

        void unlockNavDrawer();
        MainTable getSelectedMainTable();
    }
}
