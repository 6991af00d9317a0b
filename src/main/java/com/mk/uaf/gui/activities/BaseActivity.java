package com.mk.uaf.gui.activities;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Base of the app's activities: a Sherlock activity, for the action bar on every platform.
 */
public class BaseActivity extends SherlockFragmentActivity {
}
