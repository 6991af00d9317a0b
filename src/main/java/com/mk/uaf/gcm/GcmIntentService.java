package com.mk.uaf.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.mk.uaf.R;
import com.mk.uaf.data.NotificationMessage;
import com.mk.uaf.database.DatabaseController;
import com.mk.uaf.gui.activities.FrontActivity;
import com.mk.uaf.gui.activities.MatchActivity;
import com.mk.uaf.utils.LogFile;
import com.mk.uaf.utils.SharedOptions;
import com.mk.uaf.utils.Tag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles push intents on the IntentService worker thread. Each parseable message is stored,
 * counted and shown as a notification.
 */
public class GcmIntentService extends IntentService {
	
	public static final String MATCH_NOTIFICATION_EXTRA = GcmIntentService.class.getName() + ".MATCH_NOTIFICATION_EXTRA";

	private static final String TAG = Tag.getTag(GcmIntentService.class);

	private static final String MESSAGE_IN_BUNDLE = "message";

	private static final String ACTION_KEY = "action";

	private static final String MESSAGE = "message";

	private static final int CONTENT_IMAGE_NUM = 1;

	private static final int CONTENT_MATCH_NUM = 0;

	private static final String IMAGE = "image";

	private static final String DATA = "data";

	private static final String TITLE = "title";

	private static final String TEST_ACTION = "test_action";

	private static final String TIME = "time";

	private static final String TYPE = "type";

	private static final String ONLINE_TYPE = "online";

	private static final String MATCH_ID = "match_id";

	private static final String DATA_ID = "data";

	private static final String UPDATE_ACTION = "update_online";

	private static final int MATCH_NOTIFICATION_ID = 1;
	private static final int START_ACTIVITY_ID = 2;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			Bundle extras = intent.getExtras();
			// Intents with no extras, or empty ones, are ignored.
			if (extras != null && !extras.isEmpty()) {
				LogFile.d(TAG, "Receive notification: " + extras.toString());
					
				String data = extras.getString(MESSAGE_IN_BUNDLE);
				NotificationMessage notifyMessage = parseNotificationMessage(data);
				// A null result (no "message" extra or invalid JSON) stores nothing, leaves the
				// count unchanged and posts no notification.
				if (notifyMessage != null) {
					DatabaseController.getInstance().addNotificationMessage(notifyMessage);
					SharedOptions.increaseNotifyMessagesCount();
					sendNotification(this, notifyMessage, R.drawable.ic_launcher,
							Id.MATCH_ACTIVITY);
				}
			}
		} catch (Exception e) {
			// Every failure is logged and swallowed, so an uncaught exception cannot end the
			// process and later intents are still handled.
			LogFile.e(TAG, "", e);
		}
	}

	/**
	 * Expects JSON such as {"title","message","time","type","data":{"match_id","image"}}. Absent
	 * fields become empty strings through optString. Null input or invalid JSON yields null.
	 */
	private NotificationMessage parseNotificationMessage(String data) {
		NotificationMessage message = null;
		if(data!=null) {
		try {
			JSONObject json = new JSONObject(data);
			message = new NotificationMessage();
			message.setTitle(json.optString(TITLE));
			message.setMessage(json.optString(MESSAGE));
			message.setTime(json.optString(TIME));
			message.setType(json.optString(TYPE));
			String[] datas = parseData(json.optJSONObject(DATA));
			if (datas != null) {
				// These indexes follow the array order in parseData: match id at 0, image at 1.
				message.setImageId(datas[CONTENT_IMAGE_NUM]);
				message.setMatchId(datas[CONTENT_MATCH_NUM]);
			}
		} catch (JSONException e) {
			LogFile.e(TAG, "", e);
			message = null;
		}
		}
		return message;
	}

	/**
	 * Returns null when there is no "data" object. The element order must match CONTENT_MATCH_NUM
	 * and CONTENT_IMAGE_NUM.
	 */
	private static String[] parseData(JSONObject json) {
		return json==null?null:new String[] { json.optString(MATCH_ID),
				json.optString(IMAGE) };
	}

	private void sendNotification(Context context, NotificationMessage notifyMessage, int icon, Id nId) {

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Bundle b = new Bundle();
       String matchId = null;
       // Only "online" messages carry a match id forward. Every other type opens FrontActivity
       // with the online action.
       if(notifyMessage.getType()!=null&&notifyMessage.getType().equals(ONLINE_TYPE)){
    	   matchId = notifyMessage.getMatchId();
       }
		Intent intent ;
		if(matchId!=null){
			intent = new Intent(context, MatchActivity.class);
			b.putString(MatchActivity.LIVE_MATCH_ID_EXTRA, matchId);
		}else{
			intent = new Intent(context, FrontActivity.class);
			intent.setAction(FrontActivity.ONLINE_ACTION);
		}
		b.putInt(MATCH_NOTIFICATION_EXTRA, nId.getId());

			// Reuse a running instance of the target activity by bringing it to the front.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		intent.putExtras(b);
		// The request code equals the notification id, so each new message replaces the previous
		// pending intent for that id and carries the new extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, nId.getId(),
				intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_IMMUTABLE);

		CharSequence title = notifyMessage.getTitle();
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(icon).setLargeIcon(getScaledBitmap(context))
				.setContentTitle(title)
				.setContentText(notifyMessage.getMessage())
				.setTicker(notifyMessage.getMessage())
				.setDefaults(
						Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		
		mBuilder.setContentIntent(contentIntent);
		
		// The counter is increased before this call, so the first message shows no number and
		// later ones show the running total.
		if (SharedOptions.getNotifyMessagesCount() > 1) {
			mBuilder.setNumber(SharedOptions.getNotifyMessagesCount());
		}

		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.setBigContentTitle(title);
		bigTextStyle.setSummaryText(notifyMessage.getTime());
		bigTextStyle.bigText(notifyMessage.getMessage());

		mBuilder.setStyle(bigTextStyle);

		// The same id is used for every message, so a new one replaces the visible notification
		// instead of stacking.
		mNotificationManager.notify(nId.getId(), mBuilder.build());
	}


	/**
	 * Each value serves as notification id, PendingIntent request code and
	 * MATCH_NOTIFICATION_EXTRA value, so values must stay distinct.
	 */
	public enum Id {
		MATCH_ACTIVITY(1),
		START(2),
		TEST(121);

		private final int id;

		private Id(int id) {
			this.id = id;
		}

		/**
		 * @return the id
		 */
		public int getId() {
			return id;
		}
	}

	
	/**
	 * Scales the logo to the platform's large-icon size in pixels for this device density.
	 */
	public Bitmap getScaledBitmap(Context context){
		Resources res = context.getResources();
	    int w = res.getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
	    int h = res.getDimensionPixelSize(android.R.dimen.notification_large_icon_height);

		Bitmap bitmap = BitmapFactory.decodeResource(res,
				R.drawable.logo_notification_big);

	    return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

}
