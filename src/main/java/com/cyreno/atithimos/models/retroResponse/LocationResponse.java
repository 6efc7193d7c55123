/*
 * Has no annotation, so the tablelocation key fills the Location list by field name.
 */
package com.cyreno.atithimos.models.retroResponse;

import com.cyreno.atithimos.models.Location;

import java.util.List;

public class LocationResponse extends ResponseData {

    public List<Location> tablelocation;

}
