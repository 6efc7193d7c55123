/*
 * Adds the user object, read by field name, to the common status fields.
 */
package com.cyreno.atithimos.models.retroResponse;

import com.cyreno.atithimos.infrastructure.User;

public class UserResponse extends ResponseData {

    public User user;
}
