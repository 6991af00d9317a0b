/*
 * Keeps app-wide objects behind one static instance: the application context, a DisplayUtils built
 * from the screen's display metrics, and an ImageDownloader rooted at the app's files directory.
 * onCreate sets up DatabaseController first and then calls init. init creates a new
 * ApplicationController object with its constructor, so the instance is separate from the
 * Application object Android created. Callers reach these objects through getInstance.
 */
package com.mk.uaf;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.mk.uaf.database.DatabaseController;
import com.mk.uaf.network.ImageDownloader;
import com.mk.uaf.utils.DisplayUtils;

public class ApplicationController extends Application {

	private static ApplicationController instance;

	private Context context;

	private DisplayUtils mDisplayUtils;

	private ImageDownloader imageDownloader;

	@Override
	public void onCreate() {
		super.onCreate();
		DatabaseController.init(this);
		ApplicationController.init(getApplicationContext());
	}

	/**
	 * Throws if init has not run yet, so any code that runs before onCreate cannot use
	 * getInstance.
	 */
	public static ApplicationController getInstance() {
		if (instance == null)
			throw new IllegalArgumentException("Application Controller is not initialized");
		return instance;
	}

	public static void init(Context context) {
		// Each call replaces the previous instance and builds a new DisplayUtils and downloader
		// lookup, so calling init again drops any state held by the old instance.
		instance = new ApplicationController();
		instance.context = context;

		instance.setDisplayUtils(context.getResources().getDisplayMetrics());

		instance.imageDownloader = ImageDownloader.getInstance(context
				.getFilesDir());
	}

	public Context getContext() {
		return context;
	}

	public DisplayUtils getDisplayUtils() {
		return mDisplayUtils;
	}

	private void setDisplayUtils(DisplayMetrics displayMetrics) {
		mDisplayUtils = new DisplayUtils(displayMetrics);
	}

	public ImageDownloader getImageDownloader() {
		return imageDownloader;
	}

}
