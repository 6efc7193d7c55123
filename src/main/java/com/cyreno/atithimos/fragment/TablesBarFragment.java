/*
 * Lists bar tables in a grid, filtered by a spinner choice, with a search mode that swaps the grid
 * over to a search adapter. The adapters, device id and user are set up in onAttach, which runs
 * before onCreateView wires them to the views. A grid tap marks the table on the table adapter and
 * posts a refresh request on the bus. A successful refresh response then posts a check for whether
 * the tapped table is in the local database, and a positive answer hands that table to the
 * activity. clickedPosition and barItemClicked carry the tap across these two bus events.
 */
package com.cyreno.atithimos.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyreno.atithimos.Adapter.BarTableSearchAdapter;
import com.cyreno.atithimos.Adapter.SpinnerBarTableAdapter;
import com.cyreno.atithimos.Adapter.TableBarAdapter;
import com.cyreno.atithimos.R;
import com.cyreno.atithimos.infrastructure.User;
import com.cyreno.atithimos.models.BarTable;
import com.cyreno.atithimos.services.Tables;
import com.cyreno.atithimos.utils.DbHelper;
import com.squareup.otto.Subscribe;

/**
 * Acts as its own listener for button clicks, grid taps and spinner selections, so each handler
 * has to tell its sources apart.
 */
public class TablesBarFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener{

    /** callbacks **/
    protected Callbacks callback;

    /** UI elements **/
    private GridView listView;
    private Button addTableButton;
    private EditText dialogAddtableName;
    private Spinner tableSpinner;
    private User user;
    private TableBarAdapter adapter;
    private SpinnerBarTableAdapter spinnerAdapter;
    private BarTableSearchAdapter searchAdapter;
    /**
     * Device ANDROID_ID, read on attach and sent with every refresh request.
     */
    private String deivecode;
    private ImageButton searchButton,closeSearchButton;
    private EditText searchEditView;
    private InputMethodManager inputmanager;
    /**
     * Grid position of the tapped table that is waiting for the database check; -1 means none is
     * waiting.
     */
    private int clickedPosition;
    /**
     * True while a tapped table is waiting to be opened; it is reset only when the check finds the
     * table.
     */
    private boolean barItemClicked;



    /** Callbacks to activity **/
    public interface Callbacks
    {
        /**
         * Called when the add-table button is tapped.
         */
        void addtable();
        /**
         * Receives the tapped table only after the database check reports that it exists.
         */
        void onBarTableClick(BarTable table);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inputmanager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View inflatedView = inflater.inflate(R.layout.fragment_main_bar, container, false);

        listView = (GridView) inflatedView.findViewById(R.id.fragment_main_bar_list);
        addTableButton = (Button) inflatedView.findViewById(R.id.fragment_main_add_table);
        tableSpinner = (Spinner) inflatedView.findViewById(R.id.fragment_bar_tables_location_spinner);
        searchButton = (ImageButton) inflatedView.findViewById(R.id.bar_table_search_button);
        closeSearchButton = (ImageButton) inflatedView.findViewById(R.id.bar_table_close_search);
        searchEditView = (EditText) inflatedView.findViewById(R.id.bar_table_searchEdit);

        addTableButton.setOnClickListener(this);
        // adapter is already built here, because onAttach runs before onCreateView.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        tableSpinner.setAdapter(spinnerAdapter);
        tableSpinner.setOnItemSelectedListener(this);
        searchButton.setOnClickListener(this);
        closeSearchButton.setOnClickListener(this);
        searchEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole text is passed on each edit; the search adapter does the filtering.
                searchAdapter.setSearchParam(s.toString());

            }
        });
        // A newly created view starts with no tap waiting, so an old position cannot be reused.
        clickedPosition=-1;
        barItemClicked=false;
     return inflatedView;
    }
    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater){
     super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

         /** initialize call back interface **/
        callback=(Callbacks)context;
        deivecode = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        user=application.getAuth().getUser();
        adapter=new TableBarAdapter(context,bus);
        spinnerAdapter=new SpinnerBarTableAdapter(context);
        searchAdapter=new BarTableSearchAdapter(context,bus);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback=null;
    }


    @Override
    public void onClick(View v) {

       // Sources are matched by view identity against the fields set in onCreateView.
       if(v==addTableButton)
       {
          callback.addtable();

       }
       else if(v == searchButton)
       {
           changeStateToSearch(true);
       }
       else if (v==closeSearchButton)
       {
           changeStateToSearch(false);
       }


    }

    /**
     * true hides the spinner and search button, shows the search box and close button, points the
     * grid at the search adapter and forces the keyboard open; false undoes each of these steps.
     */
    private void changeStateToSearch(boolean state)
    {
        if(state)
        {
            tableSpinner.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
            searchEditView.setVisibility(View.VISIBLE);
            closeSearchButton.setVisibility(View.VISIBLE);
            listView.setAdapter(null);
            listView.setAdapter(searchAdapter);
            inputmanager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        else
        {
            tableSpinner.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            searchEditView.setVisibility(View.GONE);
            closeSearchButton.setVisibility(View.GONE);
            // Both the text and the adapter's parameter are cleared, so the next search starts
            // empty.
            searchEditView.setText("");
            searchAdapter.setSearchParam("");
            listView.setAdapter(null);
            // The normal table adapter takes the grid back.
            listView.setAdapter(adapter);
            addTableButton.setVisibility(View.VISIBLE);
            inputmanager.hideSoftInputFromWindow(searchEditView.getWindowToken(), 0);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parent is whichever adapter the grid holds, search or normal.
        BarTable table=(BarTable)parent.getItemAtPosition(position);
        this.adapter.setClickedBartable(table);
        bus.post(new Tables.RefershBarTablesRequest(deivecode,getActivity()));
        // Only the position is kept, and later handlers read the table again from listView, so the
        // grid's adapter at that moment decides which table is used.
        clickedPosition=position;
        barItemClicked=true;
    }

    @Subscribe
    public void OnbartableRefresh(Tables.RefreshBarTableResponse response){
      if(response.didSuceed()) {
            // Refresh responses that arrive with no tap waiting are ignored.
            if(barItemClicked && clickedPosition!=-1) {
                bus.post(new Tables.HasDbBarTableRequest(getActivity(), ((BarTable)listView.getItemAtPosition(clickedPosition)).getTable_id()));

            }
      }
    }
    @Subscribe
    public void Onhasbartable(Tables.HaDbBarTableResponse response){
      // If the table is present, the mark is cleared, the table is handed to the activity and the
      // waiting state is reset. If it is absent, the grid is only redrawn and the tap stays
      // waiting, so the next successful refresh runs the check again.
      if(response.hastable){
     adapter.setClickedBartable(null);
      this.callback.onBarTableClick((BarTable)listView.getItemAtPosition(clickedPosition));
          clickedPosition=-1;
          barItemClicked=false;
      }else{
          adapter.notifyDataSetChanged();
      }
    }







    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ((TextView)parent.getChildAt(0)).setTextColor(Color.WHITE);
        // Spinner position 1 shows reserved tables and 2 shows unsettled ones; position 0 or any
        // other shows bar tables.
        switch (position){
            case 1:
                adapter.changeSelelctionParameter(DbHelper.SELECTION_TABLE_RESERVED);
                break;

            case 2:
                adapter.changeSelelctionParameter(DbHelper.SELECTION_TABLE_NOT_SETTLED);
                break;

            default:
                adapter.changeSelelctionParameter(DbHelper.SELECTION_TABLE_BARTABLE);

        }


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // With nothing selected, the default bar-table filter is used.
        adapter.changeSelelctionParameter(DbHelper.SELECTION_TABLE_BARTABLE);

    }









}
