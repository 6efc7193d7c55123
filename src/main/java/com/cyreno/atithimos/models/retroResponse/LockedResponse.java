/*
 * Carries only the inherited msg and success strings for a lock reply.
 */
package com.cyreno.atithimos.models.retroResponse;

public class LockedResponse extends ResponseData{
}
