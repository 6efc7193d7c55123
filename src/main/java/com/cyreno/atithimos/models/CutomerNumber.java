/*
 * Plain holder that pairs adult and children counts, kept as strings, with a table id; all fields
 * are public and mutable.
 */
package com.cyreno.atithimos.models;

public class CutomerNumber {

    public CutomerNumber(String adultNum, String childernNum, String tableId) {
        this.adultNum = adultNum;
        this.childernNum = childernNum;
        this.tableId = tableId;
    }

    public String adultNum;
    public String childernNum;
    public String tableId;
}
