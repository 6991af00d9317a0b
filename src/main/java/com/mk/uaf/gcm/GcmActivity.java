package com.mk.uaf.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.mk.uaf.gui.activities.BaseActionBarActivity;
import com.mk.uaf.utils.LogFile;
import com.mk.uaf.utils.SharedOptions;
import com.mk.uaf.utils.Tag;

import java.io.IOException;

/**
 * Activity base that makes sure a registration id is stored, and registers only when none is
 * stored yet.
 */
public class GcmActivity extends BaseActionBarActivity {

	private static final String TAG = Tag.getTag(GcmActivity.class);

	private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

	GoogleCloudMessaging gcm;

	String regId;

	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gcm = GoogleCloudMessaging.getInstance(this);
		context = getApplicationContext();
		regId = SharedOptions.getRegistrationId();
		checkRegistrationAndRegister();
	}

	/**
	 * Registration is attempted only when Play services report SUCCESS. A null or empty stored id
	 * is what triggers a new registration.
	 */
	private void checkRegistrationAndRegister() {
		if (checkPlayServices()) {
			regId = SharedOptions.getRegistrationId();
			LogFile.d(TAG, "Has regID: " + regId);
			if (TextUtils.isEmpty(regId)) {
				registerInBackground();
			}
		}
	}

	/**
	 * Returns true only on SUCCESS. Missing, outdated or disabled services get a system
	 * notification and the activity stays open. Any other code shows a toast and finishes the
	 * activity.
	 */
	private boolean checkPlayServices() {
		boolean ok = false;
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (resultCode == ConnectionResult.SERVICE_MISSING
					|| resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
					|| resultCode == ConnectionResult.SERVICE_DISABLED) {
				GooglePlayServicesUtil.showErrorNotification(resultCode, this);
			} else {
				Toast.makeText(this, "This device is not supported.", Toast.LENGTH_SHORT).show();
				LogFile.i(TAG, "This device is not supported.");
				finish();
			}
		} else {
			ok = true;
		}
		return ok;
	}

	/**
	 * register blocks on network I/O, so it runs off the main thread. An IOException leaves the
	 * stored id untouched.
	 */
	private void registerInBackground() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(context);
					}
					regId = gcm.register(GCM_SENDER_ID);
					msg = "Device registered, registration ID=" + regId;
					LogFile.d(TAG, "REGISTER regID: " + regId);
					// Stored only after register returns, so a failed attempt keeps the id empty
					// and the next check registers again.
					SharedOptions.storeRegistrationId(regId);
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
			}
		}.execute();
	}
}
