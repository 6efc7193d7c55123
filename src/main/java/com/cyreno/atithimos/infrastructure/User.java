/*
 * Holds the signed-in user's session data, mostly filled by Gson from lowercase JSON keys and
 * stored as strings. Several permission strings come with a boolean that their setter derives,
 * where exactly "1" means true. Gson sets fields directly rather than through setters, so those
 * booleans only follow their strings once the setters are called. setApplicationMode then turns
 * the booleans into one UserMode, so it must run after the setters.
 */
package com.cyreno.atithimos.infrastructure;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.cyreno.atithimos.models.ShiftAmountDetail;

import java.util.List;

public class User {


    /**
     * The four modes that setApplicationMode chooses between.
     */
    public enum UserMode {
        WAITER_NOBAR,
        WAITER_WITH_BAR,
        CASIER_CANT_SETTLER,
        CASIER_CAN_SETTLE
    }

    @SerializedName("entercustomernumber")
    private String entercustomernumber = "false";

    public String getEntercustomernumber() {
        return entercustomernumber;
    }

    public void setEntercustomernumber(String entercustomernumber) {
        this.entercustomernumber = entercustomernumber;
    }

    @SerializedName("fiscalyear")
    private String fiscalYear;
    /**
     * Has no JSON key and stays null until setApplicationMode runs.
     */
    private UserMode userMode;
    @SerializedName("groupid")
    private String groupId;
    @SerializedName("depid")
    private String depId;
    @SerializedName("username")
    private String userName;
    @SerializedName("userid")
    private String userId;
    @SerializedName("shiftid")
    private String shiftId;
    @SerializedName("counterid")
    private String counterId;
    @SerializedName("countername")
    private String counterName;
    private boolean isLoggedin;
    private String date;
    @SerializedName("vatper")
    private String vatPercentage;
    @SerializedName("svc")
    private String svcPercentage;
    @SerializedName("cansettleamount")
    private String settleAmount;
    /**
     * Derived by setSettleAmount and never read from JSON.
     */
    private boolean canSettleAmount;
    @SerializedName("isbillingmode")
    private String billingMode;
    private boolean isBillingMode;
    @SerializedName("cancreatebill")
    private String createBill;
    private boolean canCreateBill;
    /**
     * Has no SerializedName, so Gson uses the field name as the key; the same holds for
     * latesttoken, canmergetable and the print and cancel flags.
     */
    private String canDiscount;
    private boolean canDiscountBill;
    private List<ShiftAmountDetail> shiftDetailList;
    private String latesttoken;
    private String canmergetable;
    public String getLatesttoken() {
        return latesttoken;
    }

    public void setLatesttoken(String latesttoken) {
        this.latesttoken = latesttoken;
    }

    public UserMode getUserMode() {
        return userMode;
    }
    @SerializedName("cantransferitem")
    private String cantransferitem;


    public String getCanprintprobill() {
        return canprintprobill;
    }

    public void setCanprintprobill(String canprintprobill) {
        this.canprintprobill = canprintprobill;
    }

    private String canprintprobill;

    public String getCanprinttaxinvoice() {
        return canprinttaxinvoice;
    }

    public void setCanprinttaxinvoice(String canprinttaxinvoice) {
        this.canprinttaxinvoice = canprinttaxinvoice;
    }

    private String canprinttaxinvoice;

    public String getCancancelkotbot() {
        return cancancelkotbot;
    }

    public void setCancancelkotbot(String cancancelkotbot) {
        this.cancancelkotbot = cancancelkotbot;
    }

    private String cancancelkotbot;

    public String getCanmergetable() {
        return canmergetable;
    }

    public void setCanmergetable(String canmergetable) {
        this.canmergetable = canmergetable;
    }

    public String getCantransferitem() {
        return cantransferitem;
    }

    public void setCantransferitem(String cantransferitem) {
        this.cantransferitem = cantransferitem;
    }


    /**
     * Checks in priority order: settling, then bill creation, then billing mode. For example,
     * settleAmount "0", createBill "1" and billingMode "1" give CASIER_CANT_SETTLER, because bill
     * creation is checked before billing mode.
     */
    public void setApplicationMode() {
        // Logs at error level, with "ff" appended so that a null value is still visible.
        Log.e("billing mode", billingMode + "ff");

        if (isCanSettleAmount()) {
            userMode = UserMode.CASIER_CAN_SETTLE;
        }
        else if (isCanCreateBill()) {
            userMode = UserMode.CASIER_CANT_SETTLER;
        }
        else if (isBillingMode()) {
            userMode = UserMode.WAITER_WITH_BAR;
        } else {
            userMode = UserMode.WAITER_NOBAR;
        }

    }

    public User() {
        // Goes through the setter so canDiscountBill is true for a new user.
        setCanDiscount("1");

    }

    public boolean isCanDiscountBill() {
        return canDiscountBill;
    }

    public String getCanDiscount() {
        return canDiscount;
    }

    public void setCanDiscount(String canDiscount) {
        this.canDiscount = canDiscount;
        // Any value other than exactly "1" gives false; a null argument throws
        // NullPointerException because equals is called on it.
        if (canDiscount.equals("1")) {
            canDiscountBill = true;
        } else
            canDiscountBill = false;
    }

    public boolean isCanCreateBill() {
        return canCreateBill;
    }

    public String getCreateBill() {
        return createBill;
    }

    public void setCreateBill(String createBill) {
        this.createBill = createBill;

        // Follows the same "1" rule; a null createBill throws NullPointerException.
        if (createBill.equals("1")) {
            canCreateBill = true;
        } else
            canCreateBill = false;

    }

    public String getBillingMode() {
        return billingMode;
    }

    public void setBillingMode(String billingMode) {
        this.billingMode = billingMode;
        // Follows the same "1" rule, so values such as "true" or "01" give false.
        if (billingMode.equals("1")) {
            isBillingMode = true;
        } else {
            isBillingMode = false;
        }
    }


    public String getSettleAmount() {
        return settleAmount;
    }

    public void setSettleAmount(String settleAmount) {
        this.settleAmount = settleAmount;

        // This flag is checked first in setApplicationMode, so "1" here overrides every other
        // mode.
        if (settleAmount.equals("1")) {
            canSettleAmount = true;
        } else {
            canSettleAmount = false;
        }

    }

    public boolean isCanSettleAmount() {
        return canSettleAmount;
    }

    public String getVatPercentage() {
        return vatPercentage;
    }

    public void setVatPercentage(String vatPercentage) {
        this.vatPercentage = vatPercentage;
    }

    public String getSvcPercentage() {
        return svcPercentage;
    }

    public void setSvcPercentage(String svcPercentage) {
        this.svcPercentage = svcPercentage;
    }

    public boolean isBillingMode() {
        return isBillingMode;
    }

    public List<ShiftAmountDetail> getShiftDetailList() {
        return shiftDetailList;
    }

    public void setShiftDetailList(List<ShiftAmountDetail> shiftDetailList) {
        this.shiftDetailList = shiftDetailList;
    }


    public String getFiscalYear() {
        return fiscalYear;
    }

    public void setFiscalYear(String fiscalYear) {
        this.fiscalYear = fiscalYear;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isLoggedin() {
        return isLoggedin;
    }

    public void setLoggedin(boolean loggedin) {
        isLoggedin = loggedin;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCounterId() {
        return counterId;
    }

    public void setCounterId(String counterId) {
        this.counterId = counterId;
    }

    public String getCounterName() {
        return counterName;
    }

    public void setCounterName(String counterName) {
        this.counterName = counterName;
    }

    public String getShiftId() {
        return shiftId;
    }

    public void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getDepId() {
        return depId;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }

}
