/*
 * Declares an empty Sherlock fragment with no views or behaviour of its own.
 */
package com.mk.uaf.gui.fragments;

import com.actionbarsherlock.app.SherlockFragment;

public class CreateNewReportFragment extends SherlockFragment {
}
