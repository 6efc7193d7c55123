/*
 * Keeps one shared list of items waiting to be ordered, across all tables, through
 * previewInstance. An entry is identified either as the same object or by the same forTable,
 * itemId and unitId; equals is called on each of these, so none may be null. Adding an item whose
 * key already exists replaces the old entry with the new object, and a quantity of 0 takes the
 * entry out of the list. Other methods look items up, remove them, or filter the list by table.
 * The methods read and write the list with no synchronization.
 */
package com.cyreno.atithimos.models;

import android.util.Log;

import java.util.ArrayList;

public class OrderPreviewList {

    public static OrderPreviewList previewInstance = new OrderPreviewList();

    private OrderPreviewList() {
    }

    /**
     * Scratch fields used by addItemTopreview; toRemoveItem is not cleared between calls.
     */
    private Item toAddRepetedItem;
    private Item toRemoveItem;

    private final ArrayList<Item> orderPreviewItems = new ArrayList<>();

    /**
     * Example: the list holds A (table 5, item 12, unit 1, qty 2), and B arrives with the same
     * keys and qty 3. The loop finds A, A is removed, and B is added, so the list holds B with qty
     * 3. If B had qty 0, A would be removed and B would not be added.
     */
    public void addItemTopreview(Item previewItem) {
        toAddRepetedItem = null;

        // The search is skipped when the exact object is already listed, because its quantity was
        // changed in place.
        if (orderPreviewItems.size() > 0 && !orderPreviewItems.contains(previewItem)) {
            for (Item itemFromList : orderPreviewItems) {
                Log.e("Item", previewItem + "");

                Log.e("Item1", itemFromList + "");
                Log.e("Item id", previewItem.getItemId());
                Log.e("Item1 id", itemFromList.getItemId());
                // If several entries match, the last one wins and only that one is removed.
                if (itemFromList.getForTable().equals(previewItem.getForTable()) &&
                        itemFromList.getItemId().equals(previewItem.getItemId()) &&
                        itemFromList.getUnitId().equals(previewItem.getUnitId())) {
                    toAddRepetedItem = itemFromList;
                }
            }
        }


        if (toAddRepetedItem != null) {
            orderPreviewItems.remove(toAddRepetedItem);
        }

        // Only items with a nonzero quantity are added.
        if (!orderPreviewItems.contains(previewItem) && previewItem.getQuantity() != 0) {
            orderPreviewItems.add(previewItem);
        }

        // Records only the last zero-quantity entry, so at most one such entry is removed per
        // call.
        for (Item previewItem2 : orderPreviewItems) {
            if (previewItem2.getQuantity() == 0) {
                toRemoveItem = previewItem2;
            }
        }
        // Checks the quantity again because toRemoveItem may still hold an item from an earlier
        // call.
        if (toRemoveItem != null && toRemoveItem.getQuantity() == 0) {
            orderPreviewItems.remove(toRemoveItem);
        }
    }

    /**
     * Returns the last entry that matches all three keys, or null if none does.
     */
    public Item getPreviewItem(String id, String tableId, String unitId) {
        Item previewItem = null;
        for (Item itemFromList : orderPreviewItems) {
            if (itemFromList.getForTable().equals(tableId) && itemFromList.getItemId().equals(id) && itemFromList.getUnitId().equals(unitId)) {
                previewItem = itemFromList;
            }
        }
        return previewItem;
    }

    public void logPreviewItems() {
        for (Item item : orderPreviewItems) {
            String name = "name: +" + item.getItemName() + " for table" + item.getForTable() + "quantity " + item.getQuantity() + " remarks" + item.getRemarks();
            Log.e("previitem", name);
        }
    }


    /**
     * Tries to remove the exact object first, then falls back to matching the three keys.
     */
    public void remocveItem(Item toRemovePrevieworderItem) {
        // Starts as a blank Item with a null itemId, so when nothing matches, the check below
        // skips the removal.
        Item removeItem = new Item();

        if (orderPreviewItems.contains(toRemovePrevieworderItem)) {
            orderPreviewItems.remove(toRemovePrevieworderItem);
        } else {
            for (Item item : orderPreviewItems) {
                if (item.getForTable().equals(toRemovePrevieworderItem.getForTable()) && item.getItemId().equals(toRemovePrevieworderItem.getItemId())
                        && toRemovePrevieworderItem.getUnitId().equals(item.getUnitId())) {
                    removeItem = item;
                }
            }
            if (removeItem.getItemId() != null && !removeItem.getItemId().equals("")) {
                orderPreviewItems.remove(removeItem);
            }
        }
    }


    public void deletelAllItems(String tableIdtoDelete) {
        // Matches are collected first because removing from an ArrayList inside a for-each over it
        // throws ConcurrentModificationException.
        ArrayList<Item> tempArr = new ArrayList<>();
        for (Item item : orderPreviewItems) {
            if (item.getForTable().equals(tableIdtoDelete)) {
                tempArr.add(item);
            }
        }
        if (tempArr.size() > 0) {
            orderPreviewItems.removeAll(tempArr);
        }

    }


    /**
     * Returns a new list that holds the same Item objects, so changes to those items affect the
     * shared list.
     */
    public ArrayList<Item> getOrderItemsAccordingtoTable(String tableId) {
        ArrayList<Item> arrayList = new ArrayList<>();
        for (Item itemFromList : orderPreviewItems) {
            if (itemFromList.getForTable().equals(tableId)) {
                arrayList.add(itemFromList);
            }
        }

        return arrayList;
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public ArrayList<Item> getOrderPreviewItems() {

        return orderPreviewItems;
    }
}
