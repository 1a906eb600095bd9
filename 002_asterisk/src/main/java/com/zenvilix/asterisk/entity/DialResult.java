/*
 * Adds no members to DialLocal; it is the entity type that the after-dial chain handles.
 */
package com.zenvilix.asterisk.entity;

public class DialResult extends DialLocal {

}
