/*
 * Names the kinds of step a batch operation can carry out.
 */
package com.velravik.life.db.base;

public enum DbOperationType {
	INSERT, UPDATE, DELETE, QUERY
}
