/*
 * Shows the bar tables in a searchable list, filtered by a status spinner, and turns a tap into a
 * selection carried through bus events. The steps are: unlock the last committed table if there is
 * one, refresh the table list, check that the chosen table still exists, then hand it to the host
 * activity through Callbacks. currentBartable holds the table being selected and previousBarTable
 * the last committed one; each failing step rolls currentBartable back to previousBarTable and
 * restores the controls. A long press on a table with no ordered amount opens a removal dialog
 * that deactivates the table and then refreshes the list.
 */
package com.cyreno.atithimos.fragment.newInterface;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import com.cyreno.atithimos.Adapter.SpinnerBarTableAdapter;
import com.cyreno.atithimos.Adapter.newInterface.MainBarAdapter;
import com.cyreno.atithimos.R;
import com.cyreno.atithimos.fragment.BaseFragment;
import com.cyreno.atithimos.infrastructure.User;
import com.cyreno.atithimos.models.BarTable;
import com.cyreno.atithimos.services.Tables;
import com.cyreno.atithimos.uiEvents.UiEvent;
import com.cyreno.atithimos.utils.DbHelper;
import com.squareup.otto.Subscribe;

/**
 * The fragment is the list's click and long-click listener and the spinner's selection listener,
 * all wired in onCreateView.
 */
public class BarTablesFragment extends BaseFragment
        implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener, AdapterView.OnItemLongClickListener {


    //Adapeter
    private MainBarAdapter adapter;
    /**
     * currentBartable is the table a selection is working on, or the last one chosen;
     * previousBarTable is the committed table that onSelectetionCompleted sets and the failure
     * paths restore.
     */
    private BarTable currentBartable, previousBarTable;
    //ui
    private Spinner tableSpinner;
    private SearchView searchView;
    //callback
    protected Callbacks callback;

    /**
     * Bundle keys for the two table ids; a key that was never written reads back as the "cannot"
     * default in onCreateView.
     */
    private final String KEY_CURRENT_BAR_TABLE_ID="KEY_CURRENT_BAR_TABLE_ID",KEY_CURRENT_PREVIOUS_BAR_TABLE="KEY_CURRENT_PREVIOUS_BAR_TABLE";

    //spinner
    private SpinnerBarTableAdapter spinnerAdapter;
    /**
     * False only while a selection waits on a table refresh. A refresh response that arrives while
     * it is true neither starts the existence check nor rolls back a selection.
     */
    private Boolean manaulrefresh;
    /**
     * The device's ANDROID_ID, sent with every unlock, refresh and deactivate request.
     */
    private String deivecode;
    private ListView listView;
    private User user;

    private EditText dialogAddtableName;
    /**
     * Kept so the deactivate and refresh responses can dismiss the removal dialog after the Remove
     * button has been pressed.
     */
    private AlertDialog removeTableAlertDialog;
    /**
     * Set once a deactivation succeeds, so that the following refresh response closes the dialog
     * and shows the hidden views again.
     */
    private boolean forDeleteTable;
    /**
     * The table picked by the last long press; the Remove button and the deactivate response both
     * read its id.
     */
    private BarTable toremovetable;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nav_drawer_bar, container, false);
        listView = (ListView) view.findViewById(R.id.fragment_nav_drawer_bar_list);
        tableSpinner = (Spinner) view.findViewById(R.id.fragment_nav_drawer_bar_spinner);
        searchView = (SearchView) view.findViewById(R.id.fragment_nav_drawer_bar_search);

        // The adapters were built in onAttach, which runs before onCreateView, so they are not
        // null here.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        tableSpinner.setAdapter(spinnerAdapter);
        tableSpinner.setOnItemSelectedListener(this);

        //Search view click
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tableSpinner.setVisibility(View.GONE);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Each change of the query text refilters the list, and submit is consumed so it
                // triggers nothing further.
                adapter.setSearchParam(newText.toString());
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                tableSpinner.setVisibility(View.VISIBLE);
                adapter.returnTodefault();
                return false;
            }
        });

        // Each new view starts with no refresh owed to a selection and no removal pending.
        manaulrefresh = true;
        forDeleteTable=false;
        // Saved ids override the table that onAttach took from the callback. Each id is reloaded
        // from the local database, and only the current table is highlighted.
        if (savedInstanceState != null) {

            String previousId = savedInstanceState.getString(KEY_CURRENT_PREVIOUS_BAR_TABLE, "cannot");
            String currentId = savedInstanceState.getString(KEY_CURRENT_BAR_TABLE_ID, "cannot");

            DbHelper helper = new DbHelper(getActivity());
            if (!previousId.equals("cannot"))
                previousBarTable = helper.getBarTable(previousId);
            if (!currentId.equals("cannot")) {
                currentBartable = helper.getBarTable(currentId);
                adapter.setClickedBartable(currentBartable);
            }
        }


        return view;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement Callbacks; any other context makes this cast throw
        // ClassCastException.
        callback = (Callbacks) context;
        deivecode = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        user = application.getAuth().getUser();
        adapter = new MainBarAdapter(context, bus);
        spinnerAdapter = new SpinnerBarTableAdapter(context);

        //get the selected table
        Log.e("OnAtach", "setting previous" + callback.getSelectedBartable());
        // The activity's selected table becomes the committed one, so tapping it again counts as
        // the same table and starts no requests.
        previousBarTable = callback.getSelectedBartable();
        adapter.setClickedBartable(previousBarTable);

    }


    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Tapping the committed table only clears the progress mark. Any other table starts the chain:
     * with a committed table, its unlock is requested first (onUnlockingTable continues); without
     * one, a refresh is requested directly (OnbartableRefresh continues). Example: previous T1,
     * tap T2 → unlock T1 → refresh → existence check for T2 → onBarTableClick(T2, adapter, true).
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        currentBartable = adapter.getItem(position);
        adapter.setClickedBartable(currentBartable);

        // Collapse an open search so the full list is shown when the controls come back.
        if(!searchView.isIconified()){
            searchView.setIconified(true);
            searchView.onActionViewCollapsed();
        }

        if (previousBarTable != null && previousBarTable.getTable_id().equals(currentBartable.getTable_id())) {
            Log.e("same", "current" + currentBartable.getTableAlias() + " previous" + previousBarTable.getTable_id());
            Log.e("selected ", "Smae table");
            adapter.setOnProgressBartable(null);
        } else {
            callback.lockNavDrawer();
            adapter.setOnProgressBartable(currentBartable);
            adapter.setClickedBartable(currentBartable);
            // The controls stay disabled and the drawer stays locked until a success or failure
            // handler restores them.
            listView.setEnabled(false);
            tableSpinner.setEnabled(false);
            searchView.setVisibility(View.GONE);
            if (previousBarTable != null) {
                Log.e("Selected ", "diffetent table same bar");
                bus.post(new Tables.UnlockTableDialogRequest(deivecode, previousBarTable.getTable_id()));
            } else {
                Log.e("freshly ", "selected'");
                // Marks the coming refresh as belonging to this selection, so its response runs
                // the existence check.
                manaulrefresh=false;
                bus.post(new Tables.RefershBarTablesRequest(deivecode, getActivity()));
            }
        }

    }


    /**
     * A recently added table reported on the bus is selected as if the user had tapped it; a null
     * table is ignored.
     */
    @Subscribe
    public void onRecentlyAddedtable(Tables.GetRecentlyAddedTableResponse response) {
        Log.e("getting  added table", response.table + "dss");
        if (response.table != null) {
            onAddedTable(response.table);
        }
    }

    /**
     * Runs the same steps as onItemClick, for a table that does not come from a list position.
     */
    public void onAddedTable(BarTable freshlyAddedTable) {
        Log.e("Onadded table", "Insedde");
        currentBartable = freshlyAddedTable;
        adapter.setClickedBartable(currentBartable);
        if(!searchView.isIconified()){
            searchView.setIconified(true);
            searchView.onActionViewCollapsed();
        }

        if (previousBarTable != null && previousBarTable.getTable_id().equals(currentBartable.getTable_id())) {
            Log.e("same", "current" + currentBartable.getTableAlias() + " previous" + previousBarTable.getTable_id());
            Log.e("selected ", "Smae table");
            adapter.setOnProgressBartable(null);
        } else {
            callback.lockNavDrawer();
            adapter.setOnProgressBartable(currentBartable);
            adapter.setClickedBartable(currentBartable);
            listView.setEnabled(false);
            tableSpinner.setEnabled(false);
            searchView.setVisibility(View.GONE);
            if (previousBarTable != null) {
                Log.e("Selected ", "diffetent table same bar");
                bus.post(new Tables.UnlockTableDialogRequest(deivecode, previousBarTable.getTable_id()));
            } else {
                Log.e("freshly ", "selected'");
                manaulrefresh=false;
                bus.post(new Tables.RefershBarTablesRequest(deivecode, getActivity()));
            }
        }

    }


    /**
     * On success the chain moves on to the refresh. On failure the controls are restored and the
     * committed table becomes current again, with previousBarTable cleared; when nothing was
     * committed, the highlight is cleared instead.
     */
    @Subscribe
    public void onUnlockingTable(Tables.UnlockTableDialogResponse response) {
        if (response.didSuceed()) {
            //it unlocked sucessfullt
            manaulrefresh=false;
            bus.post(new Tables.RefershBarTablesRequest(deivecode, getActivity()));
        } else {
            //something went wrong
            callback.unlockNavDrawer();
            listView.setEnabled(true);
            tableSpinner.setEnabled(true);
            searchView.setVisibility(View.VISIBLE);
            adapter.setOnProgressBartable(null);

            if (previousBarTable != null) {
                adapter.setClickedBartable(previousBarTable);
                currentBartable = previousBarTable;
                previousBarTable = null;
            } else {
                adapter.setClickedBartable(null);
            }
            response.showErrorToast(getActivity());
        }
    }


    /**
     * A refresh that ends a removal restores the views even when no selection is pending, whether
     * it succeeds or fails. A failed refresh that a selection waits for rolls back the same way a
     * failed unlock does.
     */
    @Subscribe
    public void OnbartableRefresh(Tables.RefreshBarTableResponse response) {

        if (response.didSuceed()) {
            Log.e("bar table", "refreshesd");
            //check that the chosen table is in the refreshed list
            if (currentBartable != null&&!manaulrefresh) {
                Log.e("bar table", "refreshesd true current table id" +currentBartable.getTable_id());
                bus.post(new Tables.HasDbBarTableRequest(getActivity(),currentBartable.getTable_id() ));
            }
            // A removal hid the views and locked the drawer, and its dialog has stayed open until
            // this point.
            if(forDeleteTable){
                forDeleteTable=false;
                removeTableAlertDialog.dismiss();
                callback.unlockNavDrawer();
                searchView.setVisibility(View.VISIBLE);
                tableSpinner.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);

            }
        } else {
            //something went wrong
            if(forDeleteTable){
                forDeleteTable=false;
                removeTableAlertDialog.dismiss();
                tableSpinner.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
            }
            callback.unlockNavDrawer();
            listView.setEnabled(true);
            tableSpinner.setEnabled(true);
            searchView.setVisibility(View.VISIBLE);
            adapter.setOnProgressBartable(null);

            // Only a selection that was waiting on this refresh is rolled back; otherwise the
            // current highlight is kept.
            if (!manaulrefresh) {
                if (previousBarTable != null) {
                    adapter.setClickedBartable(previousBarTable);
                    currentBartable = previousBarTable;
                    previousBarTable = null;
                } else {
                    adapter.setClickedBartable(null);
                }
            }
            response.showErrorToast(getActivity());
            // Reset so that the next refresh response is not tied to this selection.
            manaulrefresh=true;
        }
    }


    /**
     * If the table is present, it goes to the activity with fromSelection true, and the
     * tableSelectionCompleted or tableselectionNotcoplete handlers finish the selection. If it is
     * absent, the selection rolls back here and the activity gets the restored table, or null,
     * with fromSelection false.
     */
    @Subscribe
    public void Onhasbartable(Tables.HaDbBarTableResponse response) {
        if (response.hastable) {
            if (previousBarTable != null)
                Log.e("before callback", "current" + currentBartable.getTableAlias() + " previous" + previousBarTable.getTableAlias());
            else
                Log.e("before callback", "current" + currentBartable.getTableAlias());
            callback.onBarTableClick(currentBartable, adapter, true);
            manaulrefresh=true;
        } else {
            Log.e("bar table", "has nobartable");
            callback.unlockNavDrawer();
            listView.setEnabled(true);
            tableSpinner.setEnabled(true);
            searchView.setVisibility(View.VISIBLE);
            adapter.setOnProgressBartable(null);

            if (previousBarTable != null) {
                adapter.setClickedBartable(previousBarTable);
                currentBartable=previousBarTable;
                previousBarTable = null;
                callback.onBarTableClick(currentBartable, adapter, false);
            } else {
                adapter.setClickedBartable(null);
                callback.onBarTableClick(null, adapter, false);
            }
            // Redraws the list after the highlight change.
            adapter.notifyDataSetChanged();
            manaulrefresh=true;
        }

    }

    /**
     * Collapses the search field when the drawer switches fragments.
     */
    @Subscribe
    public void onchangeFragment(UiEvent.ChangingNavFragments e) {
        searchView.setIconified(true);
    }

    /**
     * Commits the selection: the chosen table becomes previousBarTable, so a later tap on a
     * different table unlocks it first.
     */
    @Subscribe
    public void onSelectetionCompleted(UiEvent.tableSelectionCompleted e) {
        listView.setEnabled(true);
        tableSpinner.setEnabled(true);
        searchView.setVisibility(View.VISIBLE);
        previousBarTable = currentBartable;
        callback.unlockNavDrawer();
        adapter.setOnProgressBartable(null);

    }

    /**
     * Rolls back as a failed unlock does, and also tells the activity which table, if any, is
     * selected again.
     */
    @Subscribe
    public void onSelectionNotComplet(UiEvent.tableselectionNotcoplete e) {
        callback.unlockNavDrawer();
        listView.setEnabled(true);
        tableSpinner.setEnabled(true);
        searchView.setVisibility(View.VISIBLE);
        adapter.setOnProgressBartable(null);
        if (previousBarTable != null) {
            adapter.setClickedBartable(previousBarTable);
            currentBartable = previousBarTable;
            previousBarTable = null;
            callback.onBarTableClick(currentBartable, adapter, false);
        } else {
            adapter.setClickedBartable(null);
        }
    }

    /**
     * Spinner positions 0, 1 and 2 select the SELECTION_TABLE_BARTABLE, SELECTION_TABLE_RESERVED
     * and SELECTION_TABLE_NOT_SETTLED filters. Any other position, like an empty selection, falls
     * back to SELECTION_TABLE_BARTABLE.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        switch (position) {
            case 0:
                adapter.changeSelelctionParameter(DbHelper.SELECTION_TABLE_BARTABLE);
                break;
            case 1:
                adapter.changeSelelctionParameter(DbHelper.SELECTION_TABLE_RESERVED);
                break;
            case 2:
                adapter.changeSelelctionParameter(DbHelper.SELECTION_TABLE_NOT_SETTLED);
                break;
            default:
                adapter.changeSelelctionParameter(DbHelper.SELECTION_TABLE_BARTABLE);
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        adapter.changeSelelctionParameter(DbHelper.SELECTION_TABLE_BARTABLE);
    }

    /**
     * Detaches the adapter from the bus before dropping the reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.unregisterBus();
        adapter = null;
    }

    @Subscribe
    public void onDeselectingTable(UiEvent.DeselectedTable e) {
        previousBarTable = null;
        currentBartable=null;
        adapter.setClickedBartable(null);
    }


    /**
     * Only ids are stored, and onCreateView reloads them from the database; a null table writes no
     * key, so it reads back as "cannot".
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        if(currentBartable!=null)
            outState.putString(KEY_CURRENT_BAR_TABLE_ID,currentBartable.getTable_id());

        if(previousBarTable!=null)
            outState.putString(KEY_CURRENT_PREVIOUS_BAR_TABLE,previousBarTable.getTable_id());

        super.onSaveInstanceState(outState);

    }

    /**
     * Implemented by the host activity. lockNavDrawer and unlockNavDrawer bracket each request
     * this fragment waits on, and getSelectedBartable seeds previousBarTable in onAttach.
     */
    public interface Callbacks {

        void addtable();

        void lockNavDrawer();

        void unlockNavDrawer();

        /**
         * fromSelection is true only when Onhasbartable has confirmed the chosen table; rollbacks
         * and the removal of the selected table pass false.
         */
        void onBarTableClick(BarTable currentBartable, MainBarAdapter adapter, boolean fromSelection);

        BarTable getSelectedBartable();


    }


    /**
     * Only a table whose amount is exactly the string "0" can be removed; any other table gets a
     * toast. Returning true consumes the press, so no item click follows it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
      Log.e("On item Long click","cliosssds..............");
        toremovetable=adapter.getItem(position);
        if(!adapter.getItem(position).getAmount().equals("0")){
            Toast.makeText(getActivity(),"Cannot Delete This table(Already Ordered)",Toast.LENGTH_LONG).show();
        }else {
            showTableDeleteConfirmationDialog();
        }

        return true;
    }

    /**
     * The button listeners are set after show() because getButton returns null before then. Set
     * this way, Remove does not close the dialog, which stays up until the deactivate or refresh
     * response dismisses it.
     */
    public void showTableDeleteConfirmationDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity())
                .setPositiveButton("Remove",null)
                .setNegativeButton("Cancel",null)
                .setTitle("Remove Table")
                .setMessage("Do you want to remove table ?");

        removeTableAlertDialog=builder.create();
        removeTableAlertDialog.show();
        removeTableAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new Tables.DeactivivateBarTableRequest(deivecode,toremovetable.getTable_id() ));
                callback.lockNavDrawer();

                // The list controls stay hidden until the removal finishes.
                searchView.setVisibility(View.GONE);
                tableSpinner.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
            }
        });
        removeTableAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeTableAlertDialog.dismiss();
            }
        });
    }

    /**
     * If the removed table is the one the activity has selected, the activity is told to drop it.
     * On success a refresh follows with forDeleteTable set; on failure the dialog is closed and
     * the views are restored directly.
     */
    @Subscribe
    public void onTabeRemoved(Tables.DeactivivateBarTableResponse response){
        if(response.didSuceed()){
            Toast.makeText(getActivity(),"Sucessfully Remoed",Toast.LENGTH_LONG).show();

            if(callback.getSelectedBartable()!=null&&callback.getSelectedBartable().getTable_id().equals(toremovetable.getTable_id())){
                callback.onBarTableClick(null,adapter,false);

            }

            forDeleteTable=true;
           bus.post(new Tables.RefershBarTablesRequest(deivecode,getActivity()));

        }else{
            removeTableAlertDialog.dismiss();
            response.showErrorToast(getActivity());
            callback.unlockNavDrawer();
            searchView.setVisibility(View.VISIBLE);
            tableSpinner.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
        }
    }
}
