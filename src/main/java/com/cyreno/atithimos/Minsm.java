/*
 * Declares an empty public class with no fields or methods.
 */
package com.cyreno.atithimos;

public class Minsm {
}
