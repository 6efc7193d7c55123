/*
 * Groups the request and response holders that the order services pass around. Each request
 * bundles the inputs for one operation, such as a device code, table, order or item ids, and
 * sometimes an Android Context; every response class here extends ServiceResponse and carries the
 * result back. The classes only hold data, except TranferItemsToTableRequest, which flattens its
 * item list into one itemDetail string at construction. Some pairs take a value such as objId or a
 * selection number into the response constructor, so the answer holds the same value the request
 * carried. Order itself is only a namespace for these static nested classes.
 */
package com.cyreno.atithimos.services;

import android.content.Context;

import com.cyreno.atithimos.infrastructure.ServiceResponse;
import com.cyreno.atithimos.models.Category;
import com.cyreno.atithimos.models.Item;
import com.cyreno.atithimos.models.OrderHistoryItem;
import com.cyreno.atithimos.models.OrderTransferableItem;

import java.util.ArrayList;
import java.util.List;

public final class  Order {
    /**
     * Private, so Order is never instantiated; only its static nested classes are used.
     */
    private Order() {
    }

    /**
     * Request to move chosen items of one order from a source table to a destination table.
     * itemDetail is built once in the constructor, so later changes to the stored
     * transferableItems list do not show up in itemDetail.
     */
    public static class TranferItemsToTableRequest {
        public String objId;
        public String devicecode;
        public String waiterId;
        public String orderId;
        public String sourceTableId;
        public String destinationTableId;
        public List<OrderTransferableItem> transferableItems;
        public String itemDetail;
        public TranferItemsToTableRequest(String objId,String deviceCode,String waiterId,String orderId,String sourceTableId,
                                          String destinationTableId,List<OrderTransferableItem> transferableItems)
        {
            this.objId=objId;
            this.devicecode=deviceCode;
            this.waiterId=waiterId;
            this.orderId=orderId;
            this.sourceTableId=sourceTableId;
            this.destinationTableId=destinationTableId;
            this.transferableItems=transferableItems;
            // Starts empty so the loop can append to it. A null transferableItems makes the
            // for-each throw NullPointerException, so callers must pass a list, even an empty one.
            this.itemDetail="";
            // "kotId,itemId|" per item, trailing separator stripped
            for(OrderTransferableItem item:transferableItems)
            {
                this.itemDetail=this.itemDetail + item.getManualKotId()+","+item.getItemId()+"|";
            }
            // Example: items (kot "12", item "5") and (kot "12", item "9") build "12,5|12,9|";
            // that is longer than 2, so the last character is cut, giving "12,5|12,9". An empty
            // list leaves "", and this check keeps substring from running on it.
            if(this.itemDetail.length()>2)
                this.itemDetail=itemDetail.substring(0,this.itemDetail.length()-1);
        }
    }
    /**
     * Takes objId at construction, so the response holds the same identifier field as
     * TranferItemsToTableRequest.
     */
    public static class TransferItemToTableResponse extends ServiceResponse {
        public String objId;
        public TransferItemToTableResponse(String objId){
            this.objId=objId;
        }
    }
    /**
     * Asks which items of orderId can be transferred. objId is declared below the constructor, but
     * as a field it already exists when the constructor body assigns it.
     */
    public static class GetTranferableOrderRequest{
        public String devicecode;
        public String orderId;
        public GetTranferableOrderRequest(String devicecode,String orderId,String objId){

            this.devicecode=devicecode;
            this.orderId=orderId;
            this.objId=objId;
        }
        public String objId;
    }

    /**
     * The constructor sets only objId; transferableItems stays null until it is filled in after
     * construction.
     */
    public static class GetTranferableOderResponse extends ServiceResponse {
        public List<OrderTransferableItem> transferableItems;
        public String objId;
        public GetTranferableOderResponse(String objId){
            this.objId=objId;
        }
    }

    /**
     * Names one item to cancel by orderId, manualKotId and itemid, with the waiterId, devicecode
     * and objId sent along; all are Strings set in parameter order.
     */
    public static class CancelOrderRequest{
        public String waiterId;
        public String orderId;
        public String manualKotId;
        public String itemid;
        public String devicecode;
        public String objId;
        public CancelOrderRequest(String waiterId,String orderId,String manualKotId,String itemid,String devicecode,String objId){
            this.waiterId=waiterId;
            this.orderId=orderId;
            this.manualKotId=manualKotId;
            this.itemid=itemid;
            this.devicecode=devicecode;
            this.objId=objId;
        }
    }
    public static class CancelOrderResponse extends ServiceResponse {
        public String objId;
        public CancelOrderResponse(String objId){
            this.objId=objId;
        }
    }

    /**
     * Carries only a Context; its response adds no fields beyond ServiceResponse.
     */
    public static class SyncImagesToDataBaseRequest{

        public Context context;

        public SyncImagesToDataBaseRequest(Context context)
        {
            this.context=context;
        }
    }
    public static class SyncImagesToDataBaseResponse extends ServiceResponse{

    }


    public static class GetOrderHistoryRequest{
        public String devicecode;
        public String tableid;
        public GetOrderHistoryRequest(String devicecode,String tableId){
            this.devicecode=devicecode;
            this.tableid=tableId;
        }
    }
    /**
     * isEmpty is a boxed Boolean that stays null until setEmpty is called, so unboxing getEmpty()
     * into a boolean before then throws NullPointerException. tableId has no accessor and is read
     * directly.
     */
    public static class GetOrderistoryResponse extends ServiceResponse {

        public Boolean isEmpty;
        public List<OrderHistoryItem> items;
        public String tableId;

        public Boolean getEmpty() {
            return isEmpty;
        }

        public void setEmpty(Boolean empty) {
            isEmpty = empty;
        }

        public List<OrderHistoryItem> getItems() {
            return items;
        }

        public void setItems(List<OrderHistoryItem> items) {
            this.items = items;
        }
    }



    public static class GetOrderHistoryPreviewRequest{
        public String devicecode;
        public String tableid;
        public GetOrderHistoryPreviewRequest(String devicecode,String tableId){
            this.devicecode=devicecode;
            this.tableid=tableId;
        }
    }
    /**
     * Same shape as GetOrderistoryResponse without tableId, and with the same null-until-set
     * isEmpty.
     */
    public static class GetOrderistoryPreviewResponse extends ServiceResponse {

        public Boolean isEmpty;
        public List<OrderHistoryItem> items;

        public Boolean getEmpty() {
            return isEmpty;
        }

        public void setEmpty(Boolean empty) {
            isEmpty = empty;
        }

        public List<OrderHistoryItem> getItems() {
            return items;
        }

        public void setItems(List<OrderHistoryItem> items) {
            this.items = items;
        }
    }

    /**
     * adultPax and childPax default to the string "0" and are not constructor parameters, so a
     * caller assigns them after construction. items must be an ArrayList, not just any List.
     */
    public static class ConfirmBillRequest{
        public String adultPax="0";
        public String childPax="0";
        public Context context;
        public String deviceCode;
        public String userId;
        public ArrayList<Item> items;
        public String Table_id;
        public String groupId;
        public ConfirmBillRequest(Context context, ArrayList<Item> items, String deviceCode, String userId,String tableID,String groupId) {
            this.context=context;
            this.items = items;
            this.deviceCode=deviceCode;
            this.userId=userId;
            this.Table_id=tableID;
            this.groupId = groupId;
        }

    }
    public static class ConfirmBillResponse extends ServiceResponse {

    }


    public static class GetDbCategoryListRequest {
        public int categorySelectionPram;
        public Context context;

        public GetDbCategoryListRequest(int categorySelectionPran, Context context) {
            this.categorySelectionPram=categorySelectionPran;
            this.context=context;
        }
    }

    /**
     * The constructor takes the selection number next to the categories, so the response holds the
     * same int that GetDbCategoryListRequest carried in categorySelectionPram.
     */
    public static class GetDbCategoryResponse extends ServiceResponse {
        public ArrayList<Category> categories;
        public int categorySectionParam;

        public GetDbCategoryResponse(ArrayList<Category> categories,int categorySelectionParam) {
            this.categories = categories;
            this.categorySectionParam=categorySelectionParam;
        }
    }
    public static class SearchDbItemsRequest{
        public String searchParm;
        public Context context;

        public SearchDbItemsRequest(String searchParm, Context context) {
            this.searchParm = searchParm;
            this.context = context;
        }
    }
    /**
     * searchItem is private and null until setSearchItem is called; the getter hands out the same
     * list reference it holds.
     */
    public static class SearchDbItemsResponse extends ServiceResponse{


        private ArrayList<Item> searchItem;



        public ArrayList<Item> getSearchItem() {
            return searchItem;
        }

        public void setSearchItem(ArrayList<Item> searchItem) {
            this.searchItem = searchItem;
        }
    }

    public static class GetDbFavItemListRequest {
        public Context context;
        public String tableId;
        public String catType;

        public GetDbFavItemListRequest(Context context,String tableId, String catType) {
            this.context=context;
            this.tableId = tableId;
            this.catType = catType;
        }
    }

    /**
     * The constructor sets only items; tableId and catType stay null unless assigned, even though
     * the request carries both.
     */
    public static class GetDbFavItemResponse extends ServiceResponse {
        public ArrayList<Item> items;
        public String tableId;
        public String catType;


        public GetDbFavItemResponse(ArrayList<Item> items) {
            this.items = items;
        }
    }
    public static class GetDbItemListRequest {
        public String catId;
        public Context context;


        public GetDbItemListRequest(String catId, Context context) {
            this.catId=catId;
            this.context=context;
        }
    }

    /**
     * The constructor sets items and catid but never tableid, which stays null unless assigned.
     */
    public static class GetDbItemResponse extends ServiceResponse {
        public ArrayList<Item> items;
        public String tableid;
        public String catid;

        public GetDbItemResponse(ArrayList<Item> items,String catid) {
            this.items=items;
            this.catid=catid;
        }
    }
    public static class GetCategryListRequest {
        public String devicecode;

        public Context context;

        public GetCategryListRequest(String devicecode, Context context) {
            this.devicecode = devicecode;
            this.context=context;
        }
    }

    public static class GetCategryListResponse extends ServiceResponse {

    }
    public static class GetFavItemListRequest {
        public String deviceCode;

        public Context context;

        public GetFavItemListRequest(String deviceCode, Context context) {
            this.deviceCode = deviceCode;
            this.context=context;
        }
    }

    /**
     * forSync defaults to false, so a response reads false unless setForSync(true) is called.
     */
    public static class GetFavItemListResponse extends ServiceResponse {
        private  boolean forSync=false;

        public boolean isForSync() {
            return forSync;
        }

        public void setForSync(boolean forSync) {
            this.forSync = forSync;
        }
    }


    /**
     * forSync is a boxed Boolean here; when it is passed to GetItemListResponse it is unboxed, so
     * a null value there throws NullPointerException.
     */
    public static class GetItemListRequest {
        public String deviceCode;
        public  Boolean forSync;
        public Context context;

        public GetItemListRequest(String deviceCode, Context context, Boolean forSync) {
            this.deviceCode = deviceCode;
            this.context=context;
            this.forSync =forSync;
        }
    }

    public static class GetItemListResponse extends ServiceResponse {
        private  boolean forSync;

        /**
         * Unboxes forSync into the primitive field, so a null argument throws
         * NullPointerException; callers pass TRUE or FALSE.
         */
        public GetItemListResponse(Boolean forSync) {
            this.forSync =forSync;
        }


        public boolean isForSync() {
            return forSync;
        }

        public void setForSync(boolean forSync) {
            this.forSync = forSync;
        }
    }

}
