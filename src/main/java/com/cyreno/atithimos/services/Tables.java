/*
 * Groups the request and response holders for table work. It covers listing, fetching and
 * searching main and bar tables and their locations, refreshing them, adding and deactivating bar
 * tables, checking and releasing table locks, checking whether a main table is busy, and moving an
 * order from one table to another. Requests carry a device code, ids and often an Android Context.
 * Most responses extend ServiceResponse, while HaDbBarTableResponse and
 * GetRecentlyAddedTableResponse are plain holders. The emptiness checks on list responses are
 * worked out from the list on each call.
 */
package com.cyreno.atithimos.services;

import android.content.Context;

import com.cyreno.atithimos.infrastructure.ServiceResponse;
import com.cyreno.atithimos.models.BarTable;
import com.cyreno.atithimos.models.Location;
import com.cyreno.atithimos.models.MainTable;

import java.util.ArrayList;

public final class Tables {
    /**
     * Private, so Tables is never instantiated; it only groups the static nested classes.
     */
    private Tables() {
    }

    /**
     * Neither constructor sets devicecode, so it stays null unless assigned; the three-argument
     * form also records objId.
     */
    public static class GetDbMainTablesRequest {
        public Context context;
        public String locationId;
        private Boolean forSync;
        public String objId;
        public String devicecode;

        public GetDbMainTablesRequest(Context context, String locationId) {
            this.context = context;
            this.locationId = locationId;
        }
        public GetDbMainTablesRequest(Context context,String locationId,String objId) {
            this.context = context;
            this.locationId = locationId;
            this.objId = objId;
        }
    }

    /**
     * objId and locationId are set by neither constructor and must be assigned by whoever builds
     * the response.
     */
    public static class GetDbMainTablesResponse extends ServiceResponse {
        private Boolean isEmpty;
        public String objId;
        public String locationId;

        /**
         * Worked out from mainTables on each call: null or a list of size 0 gives true, and one or
         * more tables gives false. The no-argument constructor leaves mainTables null, so that
         * response reports true.
         */
        public Boolean getEmpty() {
            return mainTables==null || mainTables.size()==0;
        }
        public ArrayList<MainTable> mainTables;


        public GetDbMainTablesResponse(ArrayList<MainTable> mainTables) {
            this.mainTables = mainTables;
        }

        public GetDbMainTablesResponse() {
        }
    }

    public static class GetDbMainTableRequest {
        public Context context;
        public String tableId;

        public GetDbMainTableRequest(Context context, String tableId) {
            this.context = context;
            this.tableId = tableId;
        }

    }

    /**
     * The no-argument constructor leaves mainTable null until setMainTable is called; the other
     * constructor takes the table directly.
     */
    public static class GetDbMainTableResponse extends ServiceResponse {
        private MainTable mainTable;

        public MainTable getMainTable() {
            return mainTable;
        }

        public void setMainTable(MainTable mainTable) {
            this.mainTable = mainTable;
        }

        public GetDbMainTableResponse(MainTable mainTable) {
            this.mainTable = mainTable;
        }

        public GetDbMainTableResponse() {
        }
    }


    public static class GetMainTableLocationListRequest {
        public Context context;
        public String deviceCode;
        public GetMainTableLocationListRequest(Context context,String deviceCode) {
            this.context=context;
            this.deviceCode=deviceCode;
        }
    }

    /**
     * isEmpty() is recomputed from locations: it is true when locations is null, as it is until
     * setLocations runs, or when the list has no entries.
     */
    public static class GetMainTableLocationListResponse extends ServiceResponse {
        private boolean isEmpty;

        public boolean isEmpty(){
            return locations==null || locations.isEmpty();
        }


        public void setLocations(ArrayList<Location> locations) {
            this.locations = locations;
        }

        public ArrayList<Location> getLocations() {
            return locations;
        }

        public ArrayList<Location> locations;

    }

    /**
     * The two-argument constructor leaves locationId and objId null; the four-argument one fills
     * both.
     */
    public static class RefreshtMainTablesRequest
    {
        public Context context;
        public String devicecode;
        /**
         * Set only when GetMainTables asks on behalf of its request; the refresh then answers that
         * request's location and objId.
         */
        public String locationId;
        public String objId;
        public RefreshtMainTablesRequest(Context context,String devicecode){
            this.context=context;
            this.devicecode=devicecode;
        }
        public RefreshtMainTablesRequest(Context context,String devicecode,String locationId,String objId){
            this.context=context;
            this.devicecode=devicecode;
            this.locationId=locationId;
            this.objId=objId;
        }
    }

    /**
     * forSync is a boxed Boolean that starts as false, so getForSync returns false rather than
     * null unless setForSync is given another value.
     */
    public static class RefreshMainTableResponse extends ServiceResponse{
        private Boolean forSync=false;

        public Boolean getForSync() {
            return forSync;
        }

        public void setForSync(Boolean forSync) {
            this.forSync = forSync;
        }
    }


    /**
     * SelectionParamer is a plain int. GetDbBarTablesResponse takes a matching int,
     * selectionParameter, so the returned list can carry the selection value back.
     */
    public static class GatDbBarTablesRequest
    {
        public int SelectionParamer;
        public Context context;

        public GatDbBarTablesRequest(int selectionParamer, Context context) {
            SelectionParamer = selectionParamer;
            this.context = context;
        }
    }

    public static class GetDbBarTablesResponse extends ServiceResponse {
        private Boolean isEmpty;

        /**
         * Worked out from barTables on each call: null or size 0 gives true.
         */
        public Boolean getIsEmpty() {
            return barTables==null || barTables.size()==0;
        }

        public ArrayList<BarTable> barTables;
        public int selectionParameter;
        public GetDbBarTablesResponse(ArrayList<BarTable> barTables,int selectionParameter) {
            this.selectionParameter=selectionParameter;
            this.barTables=barTables;
        }
    }


    /**
     * Takes the table id before the context, while HasDbBarTableRequest takes the context first;
     * the differing types make a swap fail to compile.
     */
    public static class GetDbBarTableRequest
    {
        public Context context;
        public String tableId;

        public GetDbBarTableRequest(String tableID, Context context) {
            this.tableId =tableID;
            this.context = context;
        }
    }

    /**
     * table is null until setTable is called; no constructor takes a table.
     */
    public static class GetDbBarTableResponse extends ServiceResponse {
        private BarTable table;

        public BarTable getTable() {
            return table;
        }

        public void setTable(BarTable table) {
            this.table = table;
        }
    }


    public static class HasDbBarTableRequest
    {
        public Context context;
        public String tableId;

        public HasDbBarTableRequest(Context context,String tableID) {
            this.tableId =tableID;
            this.context = context;
        }
    }

    /**
     * Does not extend ServiceResponse, so it carries only the hastable flag and nothing
     * ServiceResponse adds.
     */
    public static class HaDbBarTableResponse  {
        public boolean hastable;
        public HaDbBarTableResponse(boolean hastable){
            this.hastable=hastable;
        }

    }

    /**
     * All five values are Strings stored in parameter order (deviceCode, userid, fiscalyear,
     * tableName, token), so swapping two arguments still compiles.
     */
    public static class AddBarTableRequest{
        public String deviceCode;
        public String userid;
        public String fiscalyear;
        public String tableName;
        public String token;
        public AddBarTableRequest(String deviceCode, String userid, String fiscalyear, String tableName,String token) {
            this.deviceCode=deviceCode;
            this.userid=userid;
            this.fiscalyear=fiscalyear;
            this.tableName=tableName;
            this.token=token;
        }
    }

    public static class AddBarTableResponse extends ServiceResponse {

    }

    /**
     * Same fields as DialogRefershBarTablesRequest but a separate type, as are their two
     * responses.
     */
    public static class RefershBarTablesRequest
    {
        public Context context;
        public String devicdecode;

        public RefershBarTablesRequest(String devicdecode, Context context) {
            this.devicdecode = devicdecode;
            this.context = context;
        }
    }

    /**
     * forSync starts false; getForSync returns the boxed value exactly as it was stored.
     */
    public static class RefreshBarTableResponse extends ServiceResponse{
        private Boolean forSync=false;

        public Boolean getForSync() {
            return forSync;
        }

        public void setForSync(Boolean forSync) {
            this.forSync = forSync;
        }
    }

    public static class DialogRefershBarTablesRequest
    {
        public Context context;
        public String devicdecode;

        public DialogRefershBarTablesRequest(String devicdecode, Context context) {
            this.devicdecode = devicdecode;
            this.context = context;
        }
    }


    public static class DialogRefreshBarTableResponse extends ServiceResponse{
        private Boolean forSync=false;

        public Boolean getForSync() {
            return forSync;
        }

        public void setForSync(Boolean forSync) {
            this.forSync = forSync;
        }
    }
    public static class GetRecentlyAddedtableRequest{
        public Context context;
        public GetRecentlyAddedtableRequest(Context context)
        {
            this.context=context;
        }
    }
    /**
     * A plain holder, not a ServiceResponse; table stays null until assigned.
     */
    public static class GetRecentlyAddedTableResponse{
        public BarTable table;

    }

    /**
     * The constructor takes tableid, orderId, deviceCode, an order that differs from the field
     * order. All three are Strings, so a swapped call compiles unnoticed.
     */
    public static class CheckLockStatusDilaogRequest{
        public String tableid;
        public String deviceCode;
        public  String orderid;

        public CheckLockStatusDilaogRequest(String tableid,String orderId,String deviceCode) {
            this.tableid=tableid;
            this.deviceCode = deviceCode;
            this.orderid=orderId;
        }
    }

    /**
     * islocked is false until setIslocked(true) is called, so a response that was never set reads
     * as unlocked.
     */
    public static class CheckLockStatusDilaogResponse extends ServiceResponse {
        private boolean islocked;

        public boolean isIslocked() {
            return islocked;
        }

        public void setIslocked(boolean islocked) {
            this.islocked = islocked;
        }
    }


    /**
     * Same fields and constructor order as CheckLockStatusDilaogRequest, as a separate type.
     */
    public static class CheckLockStatusRequest{
        public String tableid;
        public String deviceCode;
        public  String orderid;

        public CheckLockStatusRequest(String tableid,String orderId,String deviceCode) {
            this.tableid=tableid;
            this.deviceCode = deviceCode;
            this.orderid=orderId;
        }
    }

    public static class CheckLockStatusResponse extends ServiceResponse {
        private boolean islocked;

        public boolean isIslocked() {
            return islocked;
        }

        public void setIslocked(boolean islocked) {
            this.islocked = islocked;
        }
    }

    /**
     * The constructor takes devicecode first and tableId second, the reverse of the field order.
     * Both are Strings, so reversed arguments still compile.
     */
    public static class UnlockTableRequest{
        public String tableId;
        public String devicecode;

        public UnlockTableRequest(String devicecode,String tableId){
            this.tableId=tableId;
            this.devicecode=devicecode;
        }
    }
    /**
     * alreadyUnLocked starts false and reads false unless setAlreadyUnLocked(true) is called.
     */
    public static class UnlockTableResponse extends ServiceResponse {
        private boolean alreadyUnLocked;

        public boolean isAlreadyUnLocked() {
            return alreadyUnLocked;
        }

        public void setAlreadyUnLocked(boolean alreadyUnLocked) {
            this.alreadyUnLocked = alreadyUnLocked;
        }
    }

    /**
     * Uses the same argument order as UnlockTableRequest: devicecode, then tableId.
     */
    public static class UnlockTableDialogRequest{
        public String tableId;
        public String devicecode;

        public UnlockTableDialogRequest(String devicecode,String tableId){
            this.tableId=tableId;
            this.devicecode=devicecode;
        }
    }
    public static class UnlockTableDialogResponse extends ServiceResponse {
        private boolean alreadyUnLocked;

        public boolean isAlreadyUnLocked() {
            return alreadyUnLocked;
        }

        public void setAlreadyUnLocked(boolean alreadyUnLocked) {
            this.alreadyUnLocked = alreadyUnLocked;
        }
    }

    /**
     * Also takes devicecode before tableid, reversed from the field order.
     */
    public static class DeactivivateBarTableRequest{
        public String tableid;
        public String devicecode;

        public DeactivivateBarTableRequest(String devicecode,String tableid) {
            this.tableid = tableid;
            this.devicecode = devicecode;
        }
    }

    /**
     * message is not set by any constructor and stays null until assigned.
     */
    public static class DeactivivateBarTableResponse extends  ServiceResponse{
        public String message;
    }

    /**
     * searchParam and context are stored as given, with no trimming or null check.
     */
    public static class  SearchBarTableRequest{
        public String searchParam;
        public Context context;

        public SearchBarTableRequest(String searchParam,Context context) {
            this.searchParam = searchParam;
            this.context = context;
        }
    }

    public static class  SearchBarTableResponse extends ServiceResponse{

        public ArrayList<BarTable> barTables;
        public SearchBarTableResponse(ArrayList<BarTable> barTables){
            this.barTables=barTables;
        }

    }


    public static class  SearchMainTableRequest{
        public String searchParam;
        public Context context;

        public SearchMainTableRequest(String searchParam,Context context) {
            this.searchParam = searchParam;
            this.context = context;
        }
    }

    public static class  SearchMainTableResponse extends ServiceResponse{

        public ArrayList<MainTable> mainTables;
        public  SearchMainTableResponse(ArrayList<MainTable> mainTables){
            this.mainTables=mainTables;
        }

    }



    public static class CheckMainTableBusyRequest{
        public String tableId;
        public String devicecode;
        public String objId;
        public Context context;

        public CheckMainTableBusyRequest(String tableId,String devicecode,String objId,Context context){
            this.tableId=tableId;
            this.devicecode=devicecode;
            this.objId=objId;
            this.context=context;
        }
    }

    /**
     * The constructor sets only tableId and objId. busy and orderid stay null until assigned, and
     * busy is a String, not a boolean.
     */
    public static class CheckMainTableBusyReponse extends  ServiceResponse{
        public String busy;
        public  String tableId;
        public String objId;
        public String orderid;

        public CheckMainTableBusyReponse(String tableId,String objId){
            this.tableId=tableId;
            this.objId=objId;
        }
    }

    /**
     * The constructor parameter targetTableId is stored as destTableId, and it comes after
     * sourcetableid in the argument list.
     */
    public static class TranferAllTableRequest{
        public String devicecode;
        public String waiterid;
        public String orderid;
        public String sourcetableid;
        public String destTableId;

        public String objId;
        public TranferAllTableRequest(String devicecode,String waiterid,String orderid,String sourcetableid,String targetTableId,String objId){
            this.devicecode=devicecode;
            this.waiterid=waiterid;
            this.orderid=orderid;
            this.sourcetableid=sourcetableid;
            this.destTableId=targetTableId;
            this.objId=objId;
        }
    }

    /**
     * objId is fixed at construction and matches the field that TranferAllTableRequest carries.
     */
    public static class TranferAllTableResponse extends ServiceResponse {
        public String objId;

        public TranferAllTableResponse(String objId){
            this.objId=objId;
        }
    }
}
