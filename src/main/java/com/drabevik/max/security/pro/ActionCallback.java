/*
 * Callback contract with a single no-argument execute method that returns nothing.
 */
package com.drabevik.max.security.pro;

public interface ActionCallback {
	void execute();
}
