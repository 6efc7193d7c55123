package com.cyreno.atithimos.models;

/**
 * An entry of ConfirmedOrderResponse; no caller reads its members.
 */
public class ConfirmedOrder {
}
