/*
 * Groups the request and response holders for the billing flow: fetching a table's bill amounts,
 * listing billable items for an order, saving the bill, settling it, and printing invoices or
 * provisional bills. Requests are filled only through their constructors, while responses extend
 * ServiceResponse and carry either echoed keys or fetched values. The transaction code held by
 * PerformBillSaveResponse is the same kind of value that SettleBillRequest and PrintInvoiceRequest
 * also take.
 */
package com.cyreno.atithimos.services;

import android.content.Context;

import com.cyreno.atithimos.infrastructure.ServiceResponse;
import com.cyreno.atithimos.models.ItemForBill;

import java.util.List;

public final class Bill {

    private Bill() {
    }

    public static class PerformBillRequest {
        public String devicecode;
        public String tableId;
        public PerformBillRequest(String devicecode, String tableId){
            this.devicecode = devicecode;
            this.tableId = tableId;
        }
    }

    /**
     * Echoes the table id it was made for, so the reply can be matched to its request's table.
     */
    public static class PerformBillResponse extends ServiceResponse {
        public String tableId;
        public PerformBillResponse(String tableId){
            this.tableId = tableId;
        }
    }

    public static class GetOrderAmountRequest {
        public String tableid;
        public String devicecode;

        public GetOrderAmountRequest(String tableid, String devicecode) {
            this.tableid = tableid;
            this.devicecode = devicecode;
        }

    }

    /**
     * Created with only the table id; the four money values stay null until their setters run and
     * are kept as strings.
     */
    public static class GetOrderAmountResponse extends ServiceResponse {
        public String tableid;
        public String amount;
        public String serviceCharge;
        public String vat;
        public String grandTotal;

        public GetOrderAmountResponse(String tableid) {
            this.tableid = tableid;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getServiceCharge() {
            return serviceCharge;
        }

        public void setServiceCharge(String serviceCharge) {
            this.serviceCharge = serviceCharge;
        }

        public String getVat() {
            return vat;
        }

        public void setVat(String vat) {
            this.vat = vat;
        }

        public String getGrandTotal() {
            return grandTotal;
        }

        public void setGrandTotal(String grandTotal) {
            this.grandTotal = grandTotal;
        }
    }

    /**
     * Asks for the billable items of one order by its id and the device code.
     */
    public static class GetItemForBillRequest {
        public String devicecode;
        public String orderid;
        public GetItemForBillRequest(String devicecode, String orderid){
            this.devicecode = devicecode;
            this.orderid = orderid;
        }
    }

    public static class GetItemForBillResponse extends ServiceResponse {
        public List<ItemForBill> itemForBills;
        /**
         * Total is capitalised, and its setter writes the field without this because the parameter
         * name differs in case.
         */
        public String Total;
        private boolean isEmpty;

        /**
         * Reports true for a null list or an empty one: null or [] gives true, and a one-item list
         * gives false.
         */
        public boolean isEmpty(){
           return this.itemForBills == null || this.itemForBills.size() == 0;
        }
        public List<ItemForBill> getItemForBills() {
            return itemForBills;
        }

        public void setItemForBills(List<ItemForBill> itemForBills) {
            this.itemForBills = itemForBills;
        }

        public String getTotal() {
            return Total;
        }

        public void setTotal(String total) {
            Total = total;
        }

    }

    /**
     * The discount percentage is a string, so it is held as given without range checks; a Context
     * travels with the other values.
     */
    public static class PerFormBillSaveRequest {
        public String devicecode;
        public String orderId;
        public String counterId;
        public String userId;
        public String discountPercentage;
        public String tableid;
        public Context context;

        public PerFormBillSaveRequest(String devicecode, String orderId, String counterId, String userId, String discountPercentage, String tableid, Context context) {
            this.devicecode = devicecode;
            this.orderId = orderId;
            this.counterId = counterId;
            this.userId = userId;
            this.discountPercentage = discountPercentage;
            this.tableid = tableid;
            this.context = context;
        }

    }

    /**
     * Starts with a null transaction code until setTranscode runs.
     */
    public static class PerformBillSaveResponse extends ServiceResponse {
        private String transcode;

        public String getTranscode() {
            return transcode;
        }

        public void setTranscode(String transcode) {
            this.transcode = transcode;
        }
    }

    /**
     * The constructor parameter grandTotal fills the lower-case field grandtotal, and shiftId ties
     * the settlement to a shift.
     */
    public static class SettleBillRequest {
        public String deviceCode;
        public String userId;
        public String tableId;
        public String transactionCode;
        public String orderId;
        public String grandtotal;
        public String shiftId;

        public SettleBillRequest(String deviceCode, String userId, String tableId, String transactionCode,
                                 String orderId, String grandTotal, String shiftId) {
            this.deviceCode = deviceCode;
            this.userId = userId;
            this.tableId = tableId;
            this.transactionCode = transactionCode;
            this.orderId = orderId;
            this.grandtotal = grandTotal;
            this.shiftId = shiftId;
        }
    }

    public static class SettleBillResponse extends ServiceResponse {

    }

    /**
     * Names the bill to print by table id, order id and transaction code together.
     */
    public static class PrintInvoiceRequest {
        public String devicecode;
        public String tableid;
        public String orderId;
        public String transcode;

        public PrintInvoiceRequest(String devicecode, String tableid, String orderId, String transcode) {
            this.devicecode = devicecode;
            this.tableid = tableid;
            this.orderId = orderId;
            this.transcode = transcode;
        }
    }

    public static class PrintInvoiceResponse extends ServiceResponse {
    }


    /**
     * objId is handed back unchanged in PrintProvisionalBillResponse, letting the caller tie the
     * reply to this request.
     */
    public static class PrintProvisionalBillRequest {
        public String devicecode;
        public String waiterid;
        public String orderid;
        public String objId;

        public PrintProvisionalBillRequest(String devicecode, String waiterid, String orderid, String objId) {
            this.devicecode = devicecode;
            this.waiterid = waiterid;
            this.orderid = orderid;
            this.objId = objId;
        }
    }

    public static class PrintProvisionalBillResponse extends ServiceResponse {

        public String objId;

        public PrintProvisionalBillResponse(String objId) {

            this.objId = objId;
        }
    }


}
