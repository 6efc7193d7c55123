/*
 * Base of every reply type in this package, with msg and success both kept as strings and matched
 * by field name.
 */
package com.cyreno.atithimos.models.retroResponse;

public class ResponseData {

    public String msg;
    public String success;
}
