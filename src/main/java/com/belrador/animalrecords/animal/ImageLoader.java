/*
 * Shows animal photos in ImageViews and keeps decoded 100 by 100 thumbnails in a memory LRU cache
 * keyed by url. displayImage records the url each view last asked for and uses a cached bitmap if
 * one exists. Otherwise it shows a stub drawable and starts an AsyncTask that decodes the file off
 * the UI thread and caches it. The task checks the view's recorded url both before decoding and
 * before drawing, so a view reused for another row does not get an old photo.
 */
package com.belrador.animalrecords.animal;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.belrador.animalrecords.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageLoader {

    private LruCache<String, Bitmap> memoryCache;
    /**
     * Weak keys let discarded views be garbage collected, and the map is synchronized because the
     * background task reads it too.
     */
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private Drawable mStubDrawable;
    private Context mContext;

    public ImageLoader(Context context) {
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memClass = activityManager.getMemoryClass();

        // Use 1/8th of the available memory for this memory cache.
        int cacheSize = 1024 * 1024 * memClass / 8;
        // Example: a memory class of 64 MB gives 1024*1024*64/8 = 8,388,608 bytes of cache.
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size is in bytes, so each entry counts its bitmap's bytes.
                return bitmap.getByteCount();
            }
        };

        mStubDrawable = ResourcesCompat.getDrawable(context.getResources(),
                R.drawable.ic_default_animal, null);
    }

    public void displayImage(String url, ImageView imageView) {
        // The url is recorded before any early return, so a pending task for an older url will see
        // the mismatch and leave this view alone.
        imageViews.put(imageView, url);
        Bitmap bitmap = null;
        if (url != null) {
            bitmap = memoryCache.get(url);
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageDrawable(mStubDrawable);
            // A null url ends with the stub and starts no task.
            if (url == null) {
                return;
            }
            queuePhoto(url, imageView);
        }
    }

    private void queuePhoto(String url, ImageView imageView) {
        new LoadBitmapTask().execute(url, imageView);
    }

    class LoadBitmapTask extends AsyncTask<Object, Void, TransitionDrawable> {
        private PhotoToLoad mPhoto;

        @Override
        protected TransitionDrawable doInBackground(Object... params) {
            String url = (String) params[0];
            TransitionDrawable transitionDrawable = null;
            mPhoto = new PhotoToLoad(url, (ImageView) params[1]);

            // Skips the decode entirely if the view has since been given a different url.
            if (!imageViewReused(mPhoto)) {
                Bitmap bmp = decodeFile(Uri.parse(mPhoto.url), mContext);
                if (bmp != null) {
                    memoryCache.put(mPhoto.url, bmp);
                }

                if (bmp != null) {
                    // The transition's layers are the stub and then the photo; onPostExecute shows
                    // only layer 1, the photo itself.
                    Drawable previousDrawables = mStubDrawable;
                    Drawable newDrawable = new BitmapDrawable(mContext.getResources(), bmp);

                    transitionDrawable = new TransitionDrawable(new Drawable[]{
                            previousDrawables, newDrawable
                    });
                }
            }
            return transitionDrawable;
        }

        @Override
        protected void onPostExecute(TransitionDrawable result) {
            // mPhoto was set in doInBackground; this second check runs on the UI thread right
            // before drawing.
            if (!imageViewReused(mPhoto)) {
                if (result != null) {
                    mPhoto.imageView.setImageDrawable(result.getDrawable(1));
                } else {
                    // A null result means the file was not decoded, so the view falls back to the
                    // stub.
                    mPhoto.imageView.setImageDrawable(mStubDrawable);
                }
            }
        }
    }

    private Bitmap decodeFile(Uri uri, Context context) {
        Bitmap bitmap = null;
        File file = new File(uri.getPath());
        // The uri's path is treated as a local file path, and only files that exist there are
        // opened.
        if (file.exists()) {
            try {
                InputStream stream = context.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(stream,
                        new Rect(-1, -1, -1, -1), null);
                stream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Scales and centre-crops the decoded bitmap to 100 by 100, which is what gets cached and
        // shown.
        return ThumbnailUtils.extractThumbnail(bitmap, 100, 100);
    }

    private boolean imageViewReused(PhotoToLoad photoToLoad) {
        String tag = imageViews.get(photoToLoad.imageView);
        // The view counts as reused if it has no recorded url or a different one from this load.
        return tag == null || !tag.equals(photoToLoad.url);
    }

    /**
     * Pairs a url with the view it was requested for, so later checks compare against the right
     * view.
     */
    class PhotoToLoad {
        public String url;
        public ImageView imageView;

        public PhotoToLoad(String u, ImageView i) {
            url = u;
            imageView = i;
        }
    }

}
