/*
 * Receives the user's answer to an alert: accepted or cancelled.
 */
package com.mk.uaf.interfaces;

public interface AlertCallback {
	void cancel();
	void accept();
}
