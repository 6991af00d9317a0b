package com.mk.uaf.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mk.uaf.network.ImageDownloader;
import com.mk.uaf.utils.LogFile;
import com.mk.uaf.utils.Tag;

/**
 * An ImageView that downloads the URL held in its tag each time it is set visible.
 */
public class LazyImageView extends ImageView {
    private final static String TAG = Tag.getTag(LazyImageView.class);
    /**
     * All instances share this field, and each constructor reassigns it. If getInstance throws,
     * the field keeps its previous value.
     */
    private static ImageDownloader downloader = null;

    public LazyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        try {
            downloader = ImageDownloader.getInstance(context.getCacheDir());

        }
                catch (Exception e) {
            LogFile.e(TAG, "Exception getting image downloader " + e);
        } catch (Error e) {
            LogFile.e(TAG, "Error getting image downloader " + e);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE)
            downloadImage();
        super.setVisibility(visibility);
    }

    private void downloadImage() {
        // The tag is cleared after a download, so the same URL is not requested again on the next
        // visibility change. A blank tag passes an empty string instead, once a downloader was
        // obtained.
        if(getTag() != null && getTag().toString().trim().length() > 0) {
            try {
                LogFile.d(TAG, "LazyImageView tag: " + getTag().toString());
                downloader.download(getTag().toString(), this);
                setTag(null);
            } catch (Exception e) {
                LogFile.e(TAG, "Exception :" + e);
            }
        }else if (downloader != null) {
            downloader.download("", this);
        }
    }
}
