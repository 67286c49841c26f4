/*
 * Keeps decoded asset photos in memory so views can show them again without decoding. A hit
 * returns the drawable at once. A miss queues a decode on one shared background thread, then posts
 * the result to the main thread, which stores it and calls the callback. The single instance holds
 * the application context and is rebuilt when a different application asks.
 */
package com.mivorio.dev688417.app707872;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one cache of decoded photos, keyed by asset path. Misses are decoded off the main
 * thread and handed to their callback on it.
 */
public class ImageCache {
    /**
     * Static and single-threaded, so decodes from every instance run one at a time, in the order
     * they were asked for.
     */
    private static final ExecutorService DECODER = Executors.newSingleThreadExecutor();
    private static ImageCache instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    return value.getBitmap().getByteCount();
                }
            };

    private ImageCache(Context context) {
        this.context = context;
    }

    /** The cache of the context's application. */
    static synchronized ImageCache getInstance(Context context) {
        Context application = context.getApplicationContext();
        // Holding the application context means no activity is kept alive through the cache.
        if (instance == null || instance.context != application) {
            instance = new ImageCache(application);
        }
        return instance;
    }

    /**
     * Returns the photo at once when it is cached. Otherwise returns null, and the callback gets
     * the photo once it is decoded.
     * @param assetPath Path of the photo below the assets root.
     */
    BitmapDrawable getDrawable(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable cached = drawables.get(assetPath);
        if (cached != null) {
            return cached;
        }
        // Each miss queues its own decode, so two requests for one uncached path decode it twice,
        // and the later put replaces the earlier entry.
        DECODER.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = decode(assetPath);
                // On a failed decode nothing is cached and the callback is never called, so a
                // later request tries again.
                if (drawable == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stored on the main thread just before the callback runs, so a served
                        // view shows the very object the cache holds.
                        drawables.put(assetPath, drawable);
                        callback.onImageLoaded(drawable);
                    }
                });
            }
        });
        return null;
    }

    private BitmapDrawable decode(String assetPath) {
        Resources resources = context.getResources();
        try (InputStream in = resources.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap != null ? new BitmapDrawable(resources, bitmap) : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
