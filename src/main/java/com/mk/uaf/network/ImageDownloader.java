package com.mk.uaf.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.mk.uaf.R;
import com.mk.uaf.utils.LogFile;
import com.mk.uaf.utils.StringUtils;
import com.mk.uaf.utils.Tag;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures over HTTP on a background thread and keeps each one as a file in the folder given
 * to getInstance, so a URL is fetched only once. The bitmap is set on the view on the main thread.
 */
public class ImageDownloader {
    private static final String TAG = Tag.getTag(ImageDownloader.class);

    private static final Map<String, ImageDownloader> instances = new HashMap<String, ImageDownloader>();

    /**
     * One thread for every instance, so two requests for the same URL never fetch it twice.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The last URL asked for each view, shared by every instance and used on the main thread only.
     * A recycled list row asked for another URL meanwhile does not get the older picture. The
     * view's tag is not used, because LazyImageView and its callers keep their own value there.
     */
    private static final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();

    private final File dir;

    private ImageDownloader(File dir) {
        this.dir = dir;
    }

    /**
     * Returns the same instance for the same folder.
     */
    public static synchronized ImageDownloader getInstance(File dir) {
        ImageDownloader instance = instances.get(dir.getAbsolutePath());
        if (instance == null) {
            instance = new ImageDownloader(dir);
            instances.put(dir.getAbsolutePath(), instance);
        }
        return instance;
    }

    /**
     * Must be called on the main thread. A null or empty URL shows the no_image placeholder at
     * once.
     */
    public void download(final String url, final ImageView imageView) {
        if (StringUtils.isNullOrEmpty(url)) {
            requests.remove(imageView);
            imageView.setImageResource(R.drawable.no_image);
            return;
        }
        requests.put(imageView, url);
        imageView.setImageDrawable(null);
        load(url, new ImageDownloaderCallback() {
            @Override
            public void imageLoaded(Bitmap imageBitmap) {
                if (imageBitmap != null && url.equals(requests.get(imageView))) {
                    imageView.setImageBitmap(imageBitmap);
                }
            }
        });
    }

    /**
     * The callback runs on the main thread, with null when the picture could not be loaded.
     */
    private void load(final String url, final ImageDownloaderCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = getBitmap(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.imageLoaded(bitmap);
                    }
                });
            }
        });
    }

    private Bitmap getBitmap(String url) {
        File file = new File(dir, String.valueOf(url.hashCode()));
        try {
            if (!file.exists()) {
                fetch(url, file);
            }
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (Exception e) {
            LogFile.e(TAG, "Error loading image " + url, e);
        }
        return null;
    }

    /**
     * Writes to a temporary file first, so a broken transfer never leaves a partial picture under
     * the cached name.
     */
    private void fetch(String url, File file) throws Exception {
        LogFile.d(TAG, "Load image: " + url);
        File tmp = new File(dir, file.getName() + ".tmp");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        tmp.renameTo(file);
    }
}
