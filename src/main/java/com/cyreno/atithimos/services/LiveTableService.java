/*
 * Answers table-related bus requests for the app's bar tables, main tables and table locations,
 * either from the local store behind DbHelper or from the server through Retrofit, and posts one
 * or more response events for each request. Network replies are mapped from their string success
 * code to either a plain response or one carrying an operation error. Refreshes write the server
 * list through DbHelper before the stored rows are read back. Several handlers call
 * refreshMainTables directly, so one request can produce replies for its own listener and for the
 * main table listeners. Database work in the inner AsyncTask classes runs on a worker thread, and
 * each task posts its reply from onPostExecute.
 */
package com.cyreno.atithimos.services;

import android.os.AsyncTask;
import android.util.Log;

import com.cyreno.atithimos.infrastructure.AtithimosApp;
import com.cyreno.atithimos.models.BarTable;
import com.cyreno.atithimos.models.Location;
import com.cyreno.atithimos.models.MainTable;
import com.cyreno.atithimos.models.retroResponse.LocationResponse;
import com.cyreno.atithimos.models.retroResponse.LockedResponse;
import com.cyreno.atithimos.models.retroResponse.ResponseData;
import com.cyreno.atithimos.models.retroResponse.TableBarResponse;
import com.cyreno.atithimos.models.retroResponse.TableMainResponse;
import com.cyreno.atithimos.models.retroResponse.TableStatusResponse;
import com.cyreno.atithimos.utils.DbHelper;
import com.cyreno.atithimos.utils.retrofit.ApiCient;
import com.cyreno.atithimos.utils.retrofit.ApiInterface;
import com.squareup.otto.Subscribe;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveTableService extends BaseLiveService {


    // A request whose reply comes later keeps a helper of its own: a later request replaces this
    // one, and each helper method closes its database when done.
    private DbHelper dbHelper;
    /**
     * Created once in the constructor from the shared Retrofit client. Every network handler
     * enqueues its call on it, so a handler returns before the server has answered.
     */
    private ApiInterface apiInterface;
    /**
     * Used only by getlatestBartable, which reads the signed-in user's latest token through
     * getAuth().
     */
    private AtithimosApp application;

    /**
     * The base class gets the application first, and the Retrofit service is built afterwards.
     * Handlers need apiInterface only once requests arrive.
     */
    public LiveTableService(AtithimosApp application) {
        super(application);
        this.application = application;
        apiInterface = ApiCient.getClient().create(ApiInterface.class);
    }

   /**
    * Fetches the full bar table list for the device code and replaces or clears the stored bar
    * tables according to the server's success code.
    */
   @Subscribe
    public void refershBarDb(Tables.RefershBarTablesRequest request){
       final DbHelper dbHelper=new DbHelper(request.context);
       Log.e("Refresh bartable", "true");
        apiInterface.getBarTableList(request.devicdecode).enqueue(new Callback<TableBarResponse>() {
            @Override
            public void onResponse(Call<TableBarResponse> call, Response<TableBarResponse> response) {
                TableBarResponse tRres=response.body();
                if (tRres !=null){
                    // Code "1" stores the received list and then calls refreshMainTables as a
                    // plain method rather than through the bus. That call only enqueues the main
                    // table request, so RefreshBarTableResponse is posted before the main tables
                    // arrive, and the main table listeners get their own replies later.
                    if (tRres.success.equals("1")){
                        dbHelper.insertToDbBarTables(tRres.barTables);
                        refreshMainTables(new Tables.RefreshtMainTablesRequest(request.context, request.devicdecode));
                        Tables.RefreshBarTableResponse response1=new Tables.RefreshBarTableResponse();
                        post(response1);
                    }else if (tRres.success.equals("0")){
                        dbHelper.deletefromBartables();
                        Tables.RefreshBarTableResponse response1=new Tables.RefreshBarTableResponse();
                        post(response1);
                    }

                }else {
                    Tables.RefreshBarTableResponse response1=new Tables.RefreshBarTableResponse();
                    response1.setOperationError("Refresh table: cannot get a vaild response");
                    post(response1);
                }

            }

            // onFailure covers connection and parsing failures. The throwable's text is appended
            // to the error so the listener can show the cause.
            @Override
            public void onFailure(Call<TableBarResponse> call, Throwable t) {
                Log.e("connection error", t + "");
                Tables.RefreshBarTableResponse response1=new Tables.RefreshBarTableResponse();
                response1.setOperationError("cannot connect :" + t.toString());
                post(response1);

            }
        });

    }

    /**
     * Same flow as refershBarDb, but the reply type is DialogRefreshBarTableResponse. A subscriber
     * for that type is therefore not woken by the other handler's replies, and the reverse also
     * holds.
     */
    @Subscribe
    public void refershDialogBarDb(Tables.DialogRefershBarTablesRequest request){
        final DbHelper dbHelper=new DbHelper(request.context);
        Log.e("Refresh bartable", "true");
        apiInterface.getBarTableList(request.devicdecode).enqueue(new Callback<TableBarResponse>() {
            @Override
            public void onResponse(Call<TableBarResponse> call, Response<TableBarResponse> response) {
                TableBarResponse tRres=response.body();
                if (tRres !=null){
                    if (tRres.success.equals("1")){
                        dbHelper.insertToDbBarTables((tRres.barTables));
                        // This also triggers the main table refresh, so a dialog refresh updates
                        // the stored main tables as well.
                        refreshMainTables(new Tables.RefreshtMainTablesRequest(request.context,request.devicdecode));
                        Tables.DialogRefreshBarTableResponse response1=new Tables.DialogRefreshBarTableResponse();
                        post(response1);
                    }else if (tRres.success.equals("0")){
                        dbHelper.deletefromBartables();
                        Tables.DialogRefreshBarTableResponse response1=new Tables.DialogRefreshBarTableResponse();
                        post(response1);

                    }

                }else {
                    Tables.DialogRefreshBarTableResponse response1=new Tables.DialogRefreshBarTableResponse();
                    response1.setOperationError("Refresh table: cannot get a vaild response");
                    post(response1);
                }

            }

            @Override
            public void onFailure(Call<TableBarResponse> call, Throwable t) {
                Log.e("connection error", t + "");
                Tables.DialogRefreshBarTableResponse response1=new Tables.DialogRefreshBarTableResponse();
                response1.setOperationError("cannot connect :" + t.toString());
                post(response1);

            }
        });
    }

    /**
     * Reads straight from DbHelper on the thread that delivered the request, unlike the search
     * handlers, which use an AsyncTask. The selection parameter is echoed in the response so the
     * listener can pair the list with the filter it asked for.
     */
    @Subscribe
    public void getBarDbTables(Tables.GatDbBarTablesRequest request){
        dbHelper=new DbHelper(request.context);
        Log.e("tableDb", "got req");
        Tables.GetDbBarTablesResponse response=new Tables.GetDbBarTablesResponse(dbHelper.getTables(request.SelectionParamer), request.SelectionParamer);
            post(response);
    }

    @Subscribe
    public void getbarDbtable(Tables.GetDbBarTableRequest request){
        dbHelper =new DbHelper(request.context);
        BarTable table=dbHelper.getBarTable(request.tableId);
        // A null row and a row whose id differs from request.tableId both end in the same "no
        // table found" reply, which is marked critical.
        if (table != null && table.getTable_id().equals(request.tableId)){
            Tables.GetDbBarTableResponse response=new Tables.GetDbBarTableResponse();
            response.setTable(table);
            post(response);
        }else {
            Tables.GetDbBarTableResponse response=new Tables.GetDbBarTableResponse();
            response.setOperationError("no table found");
            response.setCrritical(true);
            post(response);
        }


    }
    /**
     * Posts the boolean from hasBartable wrapped in a response event. There is no error path here.
     */
    @Subscribe
    public void hasbartable(Tables.HasDbBarTableRequest request){
       dbHelper=new DbHelper(request.context);
        post(new Tables.HaDbBarTableResponse(dbHelper.hasBartable(request.tableId)));
    }

    /**
     * The lookup key is the current user's latest token taken from the application's auth object,
     * not a value carried by the request.
     */
    @Subscribe
    public void getlatestBartable(Tables.GetRecentlyAddedtableRequest request){
        String token=application.getAuth().getUser().getLatesttoken();
       dbHelper=new DbHelper(request.context);
        Tables.GetRecentlyAddedTableResponse response=new Tables.GetRecentlyAddedTableResponse();
        response.table=dbHelper.getTablesWithToken(token);
        // The log line reads the id and alias of the found table before the reply is posted.
        Log.e("recent Bartable posting", response.table.getTable_id()+"..name"+response.table.getTableAlias());
        post(response);
        
    }


    /**
     * Fetches the main table location list. Code "1" hands the store-and-reload work to
     * InsertLocationList; every other outcome posts an error reply directly from the callback.
     */
    @Subscribe
    public void getLocationList(final Tables.GetMainTableLocationListRequest request){
        final DbHelper dbHelper=new DbHelper(request.context);
        apiInterface.getMainTableLocationList(request.deviceCode).enqueue(new Callback<LocationResponse>() {
            @Override
            public void onResponse(Call<LocationResponse> call, Response<LocationResponse> response) {
               LocationResponse response1=response.body();
               if (response1 !=null){
                   Log.e("susess loaction :", "" + response1.success);
                   if (response1.success.equals("1")){
                       final Tables.GetMainTableLocationListResponse response2=new Tables.GetMainTableLocationListResponse();
                       // The location list is written and read back on an AsyncTask worker thread,
                       // so the database work stays off the main thread where Retrofit delivers
                       // this callback. InsertLocationList posts the response in onPostExecute.
                       new InsertLocationList(dbHelper, response1.tablelocation, response2).execute();
                   }else if(response1.success.equals("0")){
                       // Code "0" is reported as an error reply rather than as an empty list.
                       // Codes other than "1" and "0" post nothing.
                       final Tables.GetMainTableLocationListResponse response2=new Tables.GetMainTableLocationListResponse();
                       response2.setOperationError(" no loctaion liset");
                       post(response2);

                   }
               }else{
                   final Tables.GetMainTableLocationListResponse response2=new Tables.GetMainTableLocationListResponse();
                   response2.setOperationError("cannot retrive any data (no sucess)");
                   post(response2);
               }

            }

            @Override
            public void onFailure(Call<LocationResponse> call, Throwable t) {
                final Tables.GetMainTableLocationListResponse response2=new Tables.GetMainTableLocationListResponse();
                response2.setOperationError("cannot connecte :" + t.toString());
                post(response2);
            }
        });
    }

    /**
     * Sends the new table's name together with user id, fiscal year and token. Nothing is written
     * to the local store here, so the new table appears locally only after a bar table refresh.
     */
    @Subscribe
    public void addBarTable(final Tables.AddBarTableRequest request){
       Call<ResponseData> call=apiInterface.addTable(request.deviceCode, request.tableName, request.userid, request.fiscalyear, request.token);
        call.enqueue(new Callback<ResponseData>() {
            @Override
            public void onResponse(Call<ResponseData> call, Response<ResponseData> response) {
                ResponseData res=response.body();
                if (res !=null){
                    // Only "1" counts as success. Any other code is reported with the code
                    // appended; for example, "0" gives the error "cannot add Table sucess 0".
                    if (res.success.equals("1")){
                        Tables.AddBarTableResponse response1=new Tables.AddBarTableResponse();
                        post(response1);

                    }else{
                        Tables.AddBarTableResponse response1=new Tables.AddBarTableResponse();
                        response1.setOperationError("cannot add Table sucess "+res.success);
                        post(response1);
                    }
                }else {
                    Tables.AddBarTableResponse response1=new Tables.AddBarTableResponse();
                    response1.setOperationError("cannot get a vaild response");
                    post(response1);

                }

            }

            @Override
            public void onFailure(Call<ResponseData> call, Throwable t) {
                Tables.AddBarTableResponse response1=new Tables.AddBarTableResponse();
                response1.setOperationError("cannot Connnet :"+t.toString());
                post(response1);
            }
        });
    }

    /**
     * The search runs in BarTableSearch on a worker thread, so this handler returns at once and
     * the result arrives later as a SearchBarTableResponse.
     */
    @Subscribe
    public void searchBarTables(Tables.SearchBarTableRequest request){
        dbHelper=new DbHelper(request.context);
        new BarTableSearch(dbHelper, request.searchParam).execute();
    }

    /**
     * Same pattern as searchBarTables for main tables. SearchMainTableAsyc posts the result when
     * its query finishes.
     */
    @Subscribe
    public void searchMainTables(Tables.SearchMainTableRequest request){
        dbHelper=new DbHelper(request.context);
        new SearchMainTableAsyc(dbHelper, request.searchParam).execute();
    }



    /**
     * Asks the server whether the bill for a table and order is locked on this device code, and
     * answers with a lock flag or an error.
     */
    @Subscribe
    public void checkLockedstatus(final Tables.CheckLockStatusRequest request) {
        Call<LockedResponse> call = apiInterface.checkBillLockstatus(request.tableid, request.orderid, request.deviceCode);
        call.enqueue(new Callback<LockedResponse>() {
            @Override
            public void onResponse(Call<LockedResponse> call, Response<LockedResponse> response) {
                LockedResponse lockedRespo = response.body();
                if (lockedRespo != null) {
                    // The code is switched on as a string. "0" means unlocked and "1" means
                    // locked, both posted without error. "3" reports the wrong device, and any
                    // other code, for example "2", becomes an error that names the code.
                    switch (lockedRespo.success) {
                        case "0":
                            Tables.CheckLockStatusResponse response1 = new Tables.CheckLockStatusResponse();
                            response1.setIslocked(false);
                            post(response1);
                            Log.e("posing for", "" + request.tableid);
                            break;
                        case "1":
                            Tables.CheckLockStatusResponse response2 = new Tables.CheckLockStatusResponse();
                            response2.setIslocked(true);
                            post(response2);
                            break;

                        case "3":
                            Tables.CheckLockStatusResponse response3 = new Tables.CheckLockStatusResponse();
                            response3.setOperationError("Wrong device Used");
                            post(response3);
                            break;
                        default:
                            Tables.CheckLockStatusResponse response4 = new Tables.CheckLockStatusResponse();
                            response4.setOperationError("not recongnixed sucess code :"+lockedRespo.success);
                            post(response4);
                            break;


                        }

                }else{
                   Tables.CheckLockStatusResponse response0=new Tables.CheckLockStatusResponse();
                    response0.setOperationError("no response from api(no Sucess)");
                    post(response0);

               }

                }

            @Override
            public void onFailure(Call<LockedResponse> call, Throwable t) {
                Tables.CheckLockStatusResponse response1 = new Tables.CheckLockStatusResponse();
                response1.setOperationError("Cannot connect :" +t.toString());
                post(response1);
            }
        });

    }

    /**
     * Same server call and code mapping as checkLockedstatus, but the reply is a
     * CheckLockStatusDilaogResponse, so only dialog listeners receive it.
     */
    @Subscribe
    public void checkLockeddailogstatus(final Tables.CheckLockStatusDilaogRequest request) {
        Call<LockedResponse> call = apiInterface.checkBillLockstatus(request.tableid, request.orderid, request.deviceCode);
        call.enqueue(new Callback<LockedResponse>() {
            @Override
            public void onResponse(Call<LockedResponse> call, Response<LockedResponse> response) {
                LockedResponse lockedRespo = response.body();
                if (lockedRespo != null) {
                    switch (lockedRespo.success) {
                        case "0":
                            Tables.CheckLockStatusDilaogResponse response1 = new Tables.CheckLockStatusDilaogResponse();
                            response1.setIslocked(false);
                            post(response1);
                            break;
                        case "1":
                            Tables.CheckLockStatusDilaogResponse response2 = new Tables.CheckLockStatusDilaogResponse();
                            response2.setIslocked(true);
                            post(response2);
                            break;

                        case "3":
                            Tables.CheckLockStatusDilaogResponse response3 = new Tables.CheckLockStatusDilaogResponse();
                            response3.setOperationError("Wrong device Used");
                            post(response3);
                            break;
                        default:
                            Tables.CheckLockStatusDilaogResponse response4 = new Tables.CheckLockStatusDilaogResponse();
                            response4.setOperationError("not recongnixed sucess code :"+lockedRespo.success);
                            post(response4);
                            break;


                    }

                }else{
                    Tables.CheckLockStatusDilaogResponse response0=new Tables.CheckLockStatusDilaogResponse();
                    response0.setOperationError("no response from api(no Sucess)");
                    post(response0);

                }

            }

            @Override
            public void onFailure(Call<LockedResponse> call, Throwable t) {
                Tables.CheckLockStatusDilaogResponse response1 = new Tables.CheckLockStatusDilaogResponse();
                response1.setOperationError("Cannot connect :" + t.toString());
                post(response1);
            }
        });
    }

    /**
     * Asks the server to unlock a table for this device code and maps the outcome onto the
     * alreadyUnLocked flag.
     */
    @Subscribe
    public void unlockBarTable(Tables.UnlockTableRequest request){
        apiInterface.unlockTable(request.tableId, request.devicecode).enqueue(new Callback<ResponseData>() {
            @Override
            public void onResponse(Call<ResponseData> call, Response<ResponseData> response) {
                ResponseData responseData=response.body();
                if (responseData !=null){
                    // Code "1" sets alreadyUnLocked to true and "0" sets it to false. Both are
                    // replies without error, and the listener decides from the flag. Any other
                    // code becomes the "cannot unlocl" error.
                    if (responseData.success.equals("1")){
                        Tables.UnlockTableResponse response1=new Tables.UnlockTableResponse();
                        response1.setAlreadyUnLocked(true);
                        post(response1);
                    }else if(responseData.success.equals("0")){
                        Tables.UnlockTableResponse response1=new Tables.UnlockTableResponse();
                        response1.setAlreadyUnLocked(false);
                        post(response1);
                    }else {
                        Tables.UnlockTableResponse response1=new Tables.UnlockTableResponse();
                        response1.setOperationError("cannot unlocl");
                        post(response1);

                    }
                }else {
                    Tables.UnlockTableResponse response0=new Tables.UnlockTableResponse();
                    response0.setOperationError(" cannot get valid Unlock table response");
                    post(response0);
                }
            }

            @Override
            public void onFailure(Call<ResponseData> call, Throwable t) {
                Tables.UnlockTableResponse response=new Tables.UnlockTableResponse();
                response.setOperationError("cannot connecet :"+t.toString());
                post(response);
            }
        });

    }

    /**
     * Same mapping as unlockBarTable with the dialog reply type. Each branch is logged before it
     * posts, which makes the dialog path traceable in logcat.
     */
    @Subscribe
    public void unlockBarDailogTable(Tables.UnlockTableDialogRequest request){
        Log.e("redevie ","unlock Request");
        apiInterface.unlockTable(request.tableId, request.devicecode).enqueue(new Callback<ResponseData>() {
            @Override
            public void onResponse(Call<ResponseData> call, Response<ResponseData> response) {
                ResponseData responseData=response.body();
                if (responseData !=null){
                    if (responseData.success.equals("1")){
                        Tables.UnlockTableDialogResponse response1=new Tables.UnlockTableDialogResponse();
                        response1.setAlreadyUnLocked(true);
                        Log.e("posing ","unlockTAbleDiagoResponse"+"1");
                        post(response1);
                    }else if(responseData.success.equals("0")){
                        Tables.UnlockTableDialogResponse response1=new Tables.UnlockTableDialogResponse();
                        response1.setAlreadyUnLocked(false);
                        Log.e("posing ","unlockTAbleDiagoResponse"+"0");
                        post(response1);
                    }else {
                        Tables.UnlockTableDialogResponse response1=new Tables.UnlockTableDialogResponse();
                        response1.setOperationError("cannot unlocl");
                        Log.e("posing ","unlockTAbleDiagoResponse sucee" +responseData.success);
                        post(response1);

                    }
                }else {
                    Tables.UnlockTableDialogResponse response0=new Tables.UnlockTableDialogResponse();
                    Log.e("posing ","unlockTAbleDiagoResponse");
                    response0.setOperationError(" cannot get valid Unlock table response No");
                    post(response0);
                }
            }

            @Override
            public void onFailure(Call<ResponseData> call, Throwable t) {
                Tables.UnlockTableDialogResponse response=new Tables.UnlockTableDialogResponse();
                Log.e("posing ","unlockTAbleDiagoRespons cannot");
                response.setOperationError("cannot connecet :"+t.toString());
                post(response);

            }
        });

    }


    /**
     * One response object is built before the call and captured by the callback. Retrofit calls
     * exactly one of onResponse or onFailure, so the object is posted once, with at most one error
     * set.
     */
    @Subscribe
    public void Removebartable(final Tables.DeactivivateBarTableRequest request){
        Call<ResponseData> call=apiInterface.deactivateBarTable(request.devicecode, request.tableid);
        final Tables.DeactivivateBarTableResponse response1=new Tables.DeactivivateBarTableResponse();
        call.enqueue(new Callback<ResponseData>() {
            @Override
            public void onResponse(Call<ResponseData> call, Response<ResponseData> response) {
                ResponseData status=response.body();
                if (status !=null){
                    // Code "1" posts the response untouched, which the listener reads as a
                    // successful removal. The local bar table store is not changed here.
                    if (status.success.equals("1")){
                        post(response1);

                    }else if (status.success.equals("0")){
                        response1.setOperationError("Cannot delete Table ");
                        post(response1);
                    }else {
                        // Unknown codes have the code appended; for example, "7" gives "Cannot get
                        // a vaid confirmation ( success)7".
                        response1.setOperationError("Cannot get a vaid confirmation ( success)"+status.success);
                        post(response1);

                    }

                }else{
                    response1.setOperationError("Cannot get a vaid confirmation (No success)");
                    post(response1);

                }

            }

            @Override
            public void onFailure(Call<ResponseData> call, Throwable t) {
                // Unlike the other handlers, the failure message here does not include the
                // throwable's text.
                response1.setOperationError("Cannot conneect");
                post(response1);

            }
        });


    }


    /**
     * Serves main tables for one location from the local store, and fetches them from the server
     * first if nothing is stored yet.
     */
    @Subscribe
    public void GetMainTables(Tables.GetDbMainTablesRequest request){
        dbHelper=new DbHelper(request.context);
        // With an empty main table cache this does not post directly. The reply comes from
        // refreshMainTables as a GetDbMainTablesResponse, which carries this request's locationId
        // and objId.
        if (dbHelper.getMainTableCount()==0){
            refreshMainTables(new Tables.RefreshtMainTablesRequest(request.context, request.devicecode, request.locationId, request.objId));
        }else{
            // When rows are stored, they are filtered by request.locationId and posted at once.
            // Copying locationId and objId lets the caller tell its reply apart from others of the
            // same type.
            Tables.GetDbMainTablesResponse response=new Tables.GetDbMainTablesResponse(dbHelper.getMainTables(request.locationId));
            response.locationId= request.locationId;
            response.objId= request.objId;
            post(response);
        }

    }


    /**
     * Subscribed in its own right and also called directly by both bar refresh handlers and by
     * GetMainTables. Every outcome posts both a RefreshMainTableResponse and a
     * GetDbMainTablesResponse, so refresh listeners and a GetMainTables caller waiting on an empty
     * store both get an answer.
     */
    @Subscribe
    public void refreshMainTables(final Tables.RefreshtMainTablesRequest request){
        final DbHelper dbHelper=new DbHelper(request.context);
        Log.e("Refresf table", "Request Got");
        apiInterface.getMainTablesList(request.devicecode).enqueue(new Callback<TableMainResponse>() {
            @Override
            public void onResponse(Call<TableMainResponse> call, Response<TableMainResponse> response) {
                TableMainResponse table_respose=response.body();
                if (table_respose !=null){
                    if (table_respose.success.equals("1")){
                        Log.e("Refresf table","Request Got table "+table_respose.tables.size());
                        // Storing and reloading happen in RefreshTableAsync, which posts both
                        // replies only after the insert has finished.
                        new RefreshTableAsync(dbHelper, table_respose.tables, request.locationId, request.objId).execute();
                    }else {
                        // Any code other than "1" sets an error with the code appended, for
                        // example "sucesscode0", on both replies, and the location and object ids
                        // are still carried back.
                        Tables.RefreshMainTableResponse response1=new Tables.RefreshMainTableResponse();
                        response1.setOperationError("sucesscode"+table_respose.success);
                        post(response1);

                        Tables.GetDbMainTablesResponse response2 =new Tables.GetDbMainTablesResponse();
                        response2.setOperationError("sucesscode"+table_respose.success);
                        response2.locationId=request.locationId;
                        response2.objId=request.objId;
                        post(response2);
                        Log.e("Refresf table","Falied ns code "+table_respose.success);
                    }
                }else{
                    Tables.RefreshMainTableResponse response1=new Tables.RefreshMainTableResponse();
                    response1.setOperationError("no Response On table");
                    post(response1);

                    Tables.GetDbMainTablesResponse response2 =new Tables.GetDbMainTablesResponse();
                    response2.setOperationError(" no No Response on Table");
                    response2.locationId=request.locationId;
                    response2.objId=request.objId;
                    post(response2);
                    Log.e("Refresf table","Falied NO reesoponse");
                }
            }

            // Both replies are built before either is posted, and RefreshMainTableResponse goes
            // first, the same order RefreshTableAsync uses on success.
            @Override
            public void onFailure(Call<TableMainResponse> call, Throwable t) {
                Tables.RefreshMainTableResponse response1=new Tables.RefreshMainTableResponse();
                response1.setOperationError("conection : error"+t.toString());

                Tables.GetDbMainTablesResponse response2 =new Tables.GetDbMainTablesResponse();
                response2.setOperationError("coneection error"+t.toString());
                response2.locationId=request.locationId;
                response2.objId=request.objId;
                post(response1);
                post(response2);
                Log.e("Refresf table","Falied NO reesoponse"+t.toString());

            }
        });

    }

    /**
     * The lookup runs in GetDbMainTable on a worker thread, so the reply is posted after the query
     * rather than from this handler.
     */
    @Subscribe
    public void getMainTable(Tables.GetDbMainTableRequest request){
        dbHelper=new DbHelper(request.context);
        new GetDbMainTable(dbHelper, request.tableId).execute();

    }

    /**
     * Fetches one main table's busy state and order id from the server, stores them locally, and
     * replies with them.
     */
    @Subscribe
    public void checkMainTableStatus(final Tables.CheckMainTableBusyRequest request) {
        final DbHelper dbHelper=new DbHelper(request.context);
        // The response is created before the call and carries tableId and objId, so every branch
        // below answers the same caller.
        final Tables.CheckMainTableBusyReponse response1=new Tables.CheckMainTableBusyReponse(request.tableId, request.objId);
        apiInterface.getTableStatus(request.devicecode, request.tableId).enqueue(new Callback<TableStatusResponse>() {
            @Override
            public void onResponse(Call<TableStatusResponse> call, Response<TableStatusResponse> response) {
                TableStatusResponse res = response.body();
                if (res != null) {
                    if (res.success.equals("1")) {
                        // Only the first status entry is used. An empty list is treated as an
                        // error even when the code is "1".
                        if (!res.tablestatus.isEmpty()){
                         TableStatusResponse.TableStatus status= res.tablestatus.get(0);
                           // The reply is posted only after UpdateMainTableAsyncTask has written
                           // the busy flag and order id, so a listener that reads the local store
                           // on receipt sees the new values.
                           new UpdateMainTableAsyncTask(request.tableId, dbHelper, status.orderid, status.busy, response1).execute();
                        }else {
                            response1.setOperationError("Got Empty Status( success)"+res.success);
                            post(response1);
                        }
                    }else {
                        response1.setOperationError("Main Table Status Cannot get a vaid confirmation ( success)" + res.success);
                       post(response1);
                    }
                }else {
                    response1.setOperationError("Main Table Status Cannot get a vaid confirmation (No success)");
                    post(response1);

                }

            }

            @Override
            public void onFailure(Call<TableStatusResponse> call, Throwable t) {
               // Every failure Retrofit reports for this call is shown as "NO INTERNET", without
               // the throwable's text.
               response1.setOperationError("NO INTERNET");
                post(response1);
             }
        });
    }


    /**
     * Sends waiter, order, source table and destination table ids to the server's mergeTable call.
     * The reply carries request.objId so the caller can match it.
     */
    @Subscribe
    public void transferTable(Tables.TranferAllTableRequest request){
    final Tables.TranferAllTableResponse response1=new Tables.TranferAllTableResponse(request.objId);
        Call<ResponseData> call=apiInterface.mergeTable(request.devicecode, request.waiterid, request.orderid, request.sourcetableid, request.destTableId);
        call.enqueue(new Callback<ResponseData>() {
            @Override
            public void onResponse(Call<ResponseData> call, Response<ResponseData> response) {
             ResponseData responseData=response.body();
                if (responseData !=null){
                    // "1" is success. Codes "402" to "406" each map to a message about settlement
                    // or locking; "403" and "404" share the same destination table text. "0" and
                    // unknown codes are reported with the code appended.
                    if (responseData.success.equals("1")){
                        post(response1);

                    }else if (responseData.success.equals("402")){
                        response1.setOperationError("Can not transfer The source  table Need settlement. - " + responseData.success);
                        post(response1);
                    }
                    else if (responseData.success.equals("403")){
                        response1.setOperationError("Can not transfer The destination  table Need settlement. - " + responseData.success);
                        post(response1);
                    }else if (responseData.success.equals("404")){
                        response1.setOperationError("Can not transfer The destination  table Need settlement. - " + responseData.success);
                        post(response1);
                    }
                    else if (responseData.success.equals("405")){
                        response1.setOperationError("Can not Transfer. The Destination Table is locked. - "+ responseData.success);
                        post(response1);
                    }
                    else if (responseData.success.equals("406")){
                        response1.setOperationError("Can not Transfer. The Source Table is locked. - " + responseData.success);
                        post(response1);
                    }
                    else if (responseData.success.equals("0")){
                        response1.setOperationError("notsuccess. - "+responseData.success);
                        post(response1);
                    }
                    else {
                        response1.setOperationError("Cannot get a vaid confirmation ( success)" + responseData.success);
                        post(response1);
                    }

                }else {
                    response1.setOperationError("Cannot get a vaid confirmation (No success)");
                    post(response1);

                }

            }

            @Override
            public void onFailure(Call<ResponseData> call, Throwable t) {
                response1.setOperationError("NO INTERNET");
                post(response1);

            }
        });

    }





    /**
     * Stores a freshly fetched main table list and reads it back on a worker thread, then posts
     * the refresh reply and the list reply from onPostExecute on the main thread.
     */
    private class RefreshTableAsync extends AsyncTask<Void, Void, Void> {
       private DbHelper dbHelper;
        private Tables.RefreshMainTableResponse response1;
        private Tables.GetDbMainTablesResponse response2;
        private List<MainTable> tables;
        private String locationId, objId;


        public RefreshTableAsync(DbHelper dbHelper, List<MainTable> tables, String locationId, String objId) {
            this.dbHelper = dbHelper;
            // The refresh reply is built empty here and never given an error, so on this path it
            // only signals that the refresh finished.
            this.response1 =new Tables.RefreshMainTableResponse();
            this.tables = tables;
            this.locationId = locationId;
            this.objId = objId;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
           dbHelper.insertToDbMainTables(tables);
            // The reload happens after the insert on the same worker thread, so the posted list
            // reflects the rows just written. It is read for the location GetMainTables asked for,
            // and for every location ("") when no location was asked for.
            response2=new Tables.GetDbMainTablesResponse(dbHelper.getMainTables(locationId==null ? "" : locationId));
            response2.locationId=locationId;
            response2.objId=objId;

            return null;
        }


        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // The refresh reply is posted before the list reply, the same order used on the
            // failure paths of refreshMainTables.
            post(response1);
            post(response2);

        }
    }


    /**
     * Runs the bar table search on a worker thread. The response is built in doInBackground and
     * posted only in onPostExecute, on the main thread.
     */
    private class BarTableSearch extends AsyncTask<Void,Void,Void>{
        private String searchParam;
        private DbHelper dbHelper;
        private Tables.SearchBarTableResponse response;

        public BarTableSearch(DbHelper helper,
                              String searchParam) {
            this.dbHelper=helper;
            this.searchParam=searchParam;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            response=new Tables.SearchBarTableResponse(dbHelper.searchBartable(searchParam));
            return null;
        }


        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            post(response);

        }
    }

    /**
     * Loads one main table by id off the main thread and posts either the table or an error.
     */
    private class GetDbMainTable extends AsyncTask<Void, Void, Void>{
        private Tables.GetDbMainTableResponse response;
        private String tableId;
        private DbHelper dbHelper;
        public GetDbMainTable(DbHelper helper, String tableId) {
            this.dbHelper=helper;
            // This initial response is always replaced in doInBackground; it only ensures the
            // field is never null.
            response=new Tables.GetDbMainTableResponse();
            this.tableId=tableId;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            MainTable table=dbHelper.getMainTable(tableId);
            // Uses the same id check as getbarDbtable, but a missing or mismatched table gives an
            // error that is not marked critical.
            if (table!=null && table.getMainTableId().equals(tableId)){
                response=new Tables.GetDbMainTableResponse();
                response.setMainTable(table);
            }else {
                response=new Tables.GetDbMainTableResponse();
                response.setOperationError("cannot get  Main table ");

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            post(response);

        }
    }

    /**
     * Writes one table's busy flag and order id through DbHelper on a worker thread, then posts
     * the status reply that the caller already created.
     */
    private class UpdateMainTableAsyncTask extends AsyncTask<Void, Void, Void>{
        private String tableId;
        private DbHelper dbHelper;
        private String orderId, busy;
        private Tables.CheckMainTableBusyReponse response;

        public UpdateMainTableAsyncTask(String tableId, DbHelper dbHelper, String orderId, String busy, Tables.CheckMainTableBusyReponse response) {
            this.tableId = tableId;
            this.dbHelper = dbHelper;
            this.orderId = orderId;
            this.busy = busy;
            this.response=response;
            // The server values are copied into the reply on the calling thread, before the task
            // starts, so doInBackground only has to do the database write.
            response.busy=busy;
            response.orderid=orderId;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The arguments go to updateMainTableBusy in the order order id, busy flag, table id.
            dbHelper.updateMainTableBusy(orderId, busy, tableId);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            post(response);

        }
    }


    /**
     * Runs the main table search off the main thread. The reply exists only after doInBackground
     * and is posted from onPostExecute.
     */
    private class SearchMainTableAsyc extends AsyncTask<Void, Void, Void>{
        private Tables.SearchMainTableResponse response;
        private String searchParam;
        private DbHelper dbHelper;
        public SearchMainTableAsyc(DbHelper helper, String searchParam) {
            this.dbHelper=helper;
            this.searchParam=searchParam;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
          response=new Tables.SearchMainTableResponse(dbHelper.searchMaintable(searchParam));
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            post(response);

        }
    }


    /**
     * Stores the server's location list and then reads the list back, so the reply carries what
     * getLocationList returns after the insert, not the raw server list.
     */
    private class InsertLocationList extends AsyncTask<Void,Void,Void>{
        private List<Location> locations;
        private DbHelper dbHelper;
        private Tables.GetMainTableLocationListResponse response;

        public InsertLocationList(DbHelper helper, List<Location> locationList, Tables.GetMainTableLocationListResponse response) {
            this.dbHelper=helper;
            this.locations=locationList;
            this.response=response;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The insert must finish before the read below; both run on the same worker thread, so
            // the read sees the new rows.
            dbHelper.insertToDMainLocations(locations);
            response.setLocations(dbHelper.getLocationList());
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            post(response);

        }
    }

}
