/*
 * Callback through which a loaded image bitmap is handed back to the caller.
 */
package com.mk.uaf.network;

import android.graphics.Bitmap;

public interface ImageDownloaderCallback {

    public void imageLoaded(Bitmap imageBitmap);
}
