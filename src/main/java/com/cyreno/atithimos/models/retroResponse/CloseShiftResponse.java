/*
 * Adds nothing to the common msg and success fields for a shift close reply.
 */
package com.cyreno.atithimos.models.retroResponse;

public class CloseShiftResponse extends ResponseData {
}
