package com.mk.uaf.gui.activities;

/**
 * Implemented by components that handle a back press themselves and report the outcome as a
 * boolean.
 */
public interface BackPressing {
	public boolean onBackPressed();
}
