/*
 * Holds a list of per-table status rows, read by field name from tablestatus, where each flag such
 * as busy, locked or notsettled is a string rather than a boolean.
 */
package com.cyreno.atithimos.models.retroResponse;

import java.util.List;

public class TableStatusResponse extends ResponseData{
    public List<TableStatus> tablestatus;
    /**
     * Inner, not static, so building one in code needs an enclosing TableStatusResponse instance,
     * as in outer.new TableStatus(...).
     */
    public class TableStatus{
        public TableStatus(String tableId, String tableName, String busy, String locked, String notSettled, String orderId, String totalCapacity, String hasbillrequest) {
            TableID = tableId;
            this.tablename = tableName;
            this.busy = busy;
            this.locked = locked;
            this.notsettled = notSettled;
            this.orderid = orderId;
            this.totalcapacity = totalCapacity;
            this.hasbillrequest = hasbillrequest;
        }
        public String TableID;
        public String tablename;
        public String busy;
        public String locked;
        public String notsettled;
        public String orderid;
        public String totalcapacity;
        public String hasbillrequest;
    }
}
