/*
 * Groups the app's UI event types as static nested classes of a holder that can't be instantiated.
 * Most events carry no data and signal only through their type. Others carry a category id or a
 * progress value. PreviewItemChanged carries a bill total for one table, which it works out when
 * it is built.
 */
package com.cyreno.atithimos.uiEvents;

import android.util.Log;

import com.cyreno.atithimos.infrastructure.User;
import com.cyreno.atithimos.models.Item;
import com.cyreno.atithimos.models.OrderPreviewList;

import java.util.ArrayList;

public final class UiEvent {
    /**
     * The private constructor stops anyone from creating the holder, so only its nested classes
     * get instantiated.
     */
    private UiEvent() {
    }

    public static class ChangeMainOptions {

    }

    public static class ChangingNavFragments {
        public ChangingNavFragments() {
        }
    }

    /**
     * Carries the id of the populated category. Some sibling events spell the field categoryid in
     * lower case, so readers must match each class's own spelling.
     */
    public static class MainCategoryPopulated {
        public String categoryId;

        public MainCategoryPopulated(String categoryId) {
            this.categoryId = categoryId;
        }

    }

    public static class OnBarCateforyPopulated {
        public String categoryid;

        public OnBarCateforyPopulated(String categoryid) {
            this.categoryid = categoryid;
        }

    }

    public static class OnBakeryCategoryPopulated {
        public String categoryid;

        public OnBakeryCategoryPopulated(String categoryid) {
            this.categoryid = categoryid;
        }

    }

    public static class OnKitchenCategoryPopulated {
        public String categoryid;

        public OnKitchenCategoryPopulated(String categoryid) {
            this.categoryid = categoryid;
        }

    }

    public static class OnOtherCategoryPopulated {
        public String categoryId;

        public OnOtherCategoryPopulated(String categoryId) {
            this.categoryId = categoryId;
        }

    }

    public static class PreviewItemChanged {
        public String grandTotal;
        public String tableId;
        /**
         * Only grandTotal and tableId are public. The remaining fields are private, and this class
         * gives them no accessors.
         */
        private ArrayList<Item> items;
        private float total;
        private float svcPer;
        private float vatPer;
        private float fgrandTotal;
        private User user;

        /**
         * Computes the total once, at construction, from the table's current list in
         * OrderPreviewList.previewInstance, so later edits to that list don't change this event.
         * Example: 2 items at 50 give 100, 10% service gives 110, and 13% VAT gives about 124.3.
         * An empty list yields "0.0".
         */
        public PreviewItemChanged(User user, String tableId) {
            Log.e("recireved ", "req");
            this.tableId = tableId;
            this.user = user;
            this.items = OrderPreviewList.previewInstance.getOrderItemsAccordingtoTable(tableId);
            this.total = 0;
            this.svcPer = Float.valueOf(user.getSvcPercentage());
            this.vatPer = Float.valueOf(user.getVatPercentage());
            for (Item item : items) {
                this.total += item.getQuantity() * Float.valueOf(item.getItemSalesPrice());
            }
            // Overwrites total with subtotal plus service. From here on total no longer holds the
            // bare item subtotal, and VAT is charged on the service-inclusive amount.
            this.total += (svcPer / 100) * this.total;
            this.fgrandTotal = this.total + (vatPer / 100) * this.total;
            this.grandTotal = String.valueOf(fgrandTotal);

        }

    }

    public static class PreviewItemUpdated {
        public PreviewItemUpdated() {
        }

    }

    public static class NotifyAdapterChanged {
        public NotifyAdapterChanged() {
        }

    }

    public static class DeselectedTable {
    }

    public static class PreviewCOnfirmed {
    }

    public static class removeBillSavebutton {
    }

    public static class tableSelectionCompleted {
    }

    public static class tableselectionNotcoplete {
    }

    public static class onItemSearchOpened {
    }

    public static class onItemSearchClosed {
    }

    public static class UnregisterAllAdapters {
    }

    public static class progressChanged {
        public int prgress;

        /**
         * Stores the int as given; no range is enforced here.
         */
        public progressChanged(int prgress) {
            this.prgress = prgress;
        }

    }

}
