/*
 * Fills list-row images in two steps. showImages sets a cached bitmap or the placeholder at once,
 * and loadImages starts at most one LoadTask per uncached URL for a range of rows. A task reuses
 * or downloads the file in the disk cache, decodes it, puts it in the memory cache, and then, on
 * the main thread, looks up the row view by its URL tag. The memory cache is static and shared by
 * every ImageLoader, while mTasks belongs to one loader and its list.
 */
package com.teltario.cntermclient.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads the images of a list's rows in the background. Each row's ImageView carries its URL as
 * tag; a loaded bitmap goes to the view the list holds under that tag. Bitmaps are kept in memory
 * and as files in Util.getAppImageLoaderCachePath().
 */
public class ImageLoader {
    private static final String LOG_TAG = "CNTerm.ImageLoader";

    /**
     * The budget is counted in bytes: one eighth of the heap limit, with each entry weighed by its
     * pixel bytes; a 256 MB heap gives a 32 MB cache.
     */
    private static final LruCache<String, Bitmap> sMemoryCache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    private final ListView mListView;
    /**
     * URLs with a task in flight; it is emptied by onPostExecute and cancelAllTasks.
     */
    private final Set<LoadTask> mTasks = new HashSet<LoadTask>();

    public ImageLoader(ListView listView) {
        mListView = listView;
    }

    /** Shows the cached bitmap of url, or the default drawable until it is loaded. */
    public void showImages(ImageView imageView, String url, int defaultResId) {
        // A null URL always shows the placeholder.
        Bitmap bitmap = url == null ? null : sMemoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(defaultResId);
        }
    }

    /** Loads urls[start..end] (end inclusive) and shows each in the row tagged with its URL. */
    public void loadImages(int start, int end, String[] urls) {
        // The range is clamped to the array: start -2, end 5 and three URLs visit indexes 0, 1 and
        // 2.
        for (int i = Math.max(start, 0); i <= end && i < urls.length; i++) {
            String url = urls[i];
            if (url == null || url.isEmpty()) {
                continue;
            }
            Bitmap bitmap = sMemoryCache.get(url);
            if (bitmap != null) {
                // findViewWithTag matches tags with equals, so only a row whose tag still equals
                // this URL is updated; a recycled row tagged with another URL is left alone.
                ImageView imageView = (ImageView) mListView.findViewWithTag(url);
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            } else if (!isLoading(url)) {
                LoadTask task = new LoadTask(url);
                mTasks.add(task);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    private boolean isLoading(String url) {
        for (LoadTask task : mTasks) {
            if (task.mUrl.equals(url)) {
                return true;
            }
        }
        return false;
    }

    public void cancelAllTasks() {
        for (LoadTask task : mTasks) {
            // cancel(false) lets a running download finish, but a cancelled task gets onCancelled
            // instead of onPostExecute, so it never touches a view.
            task.cancel(false);
        }
        mTasks.clear();
    }

    private class LoadTask extends AsyncTask<Void, Void, Bitmap> {
        private final String mUrl;

        LoadTask(String url) {
            mUrl = url;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            File file = FileUtil.getFile(mUrl, Util.getAppImageLoaderCachePath());
            // An existing cache file is reused without any network access.
            if (file != null && !file.exists()) {
                download(mUrl, file);
            }
            // A file that fails to decode gives null, which is neither cached nor shown.
            Bitmap bitmap = file == null ? null : FileUtil.decodeFile(file);
            if (bitmap != null) {
                sMemoryCache.put(mUrl, bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Removed even when the bitmap is null, so a failed URL is retried by the next
            // loadImages call.
            mTasks.remove(this);
            ImageView imageView = (ImageView) mListView.findViewWithTag(mUrl);
            if (imageView != null && bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    private static void download(String url, File file) {
        // The data goes to a ".part" file first and is renamed only after a full copy, so an
        // interrupted download never leaves a truncated file under the cached name.
        File part = new File(file.getPath() + ".part");
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = null;
            try {
                conn.setConnectTimeout(Const.TIMEOUT);
                conn.setReadTimeout(Const.READ_TIMEOUT);
                in = conn.getInputStream();
                OutputStream out = new FileOutputStream(part);
                try {
                    FileUtil.copyStream(in, out);
                } finally {
                    out.close();
                }
            } finally {
                if (in != null) {
                    in.close();
                }
                // The stream is closed and the connection released even when the copy throws.
                conn.disconnect();
            }
            part.renameTo(file);
        } catch (Exception e) {
            // Errors are only logged; the caller then finds no file and returns null.
            Log.d(LOG_TAG, "download " + url + ": " + e);
            part.delete();
        }
    }
}
