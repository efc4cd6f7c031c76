package com.jaldera.wallpaperhd.travel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * BitmapLoader Concept...
 * 
 * - loads bitmaps from the app's assets
 * - saves them to an internal cache (which is only in memory for now)
 * - loads them asynchronously, i.e. on a separate thread
 * - Callback methods are called when the requested bitmap is loaded and ready.
 * 
 * You might want to provide a loading-spinner in the requesting views until the bitmap
 * is being ready.
 * 
 */

public class BitmapLoader
{
    /**
     * defines a way to cache the loaded bitmaps
     */
    protected interface BitmapCache
    {
        public boolean contains(String key);
        public Bitmap get(String key);
        public void put(String key, Bitmap bitmap);
    }

    private static final String logTag = BitmapLoader.class.getName();

    /** main thread handler.
     * - used to "dispatch" the callbacks on the finished bitmap loading to the main
     *   thread and NOT within the loader thread. */
    private final Handler mainHandler;

    /** cache instance. By default it is set to an instance of MemoryBitmapCache. */
    final BitmapCache cache;

    /** Runnable that will be running within the loaderThread. */
    private final LoaderThread loaderRunnable;

    /** queue of pending requests to be loaded by the loader thread. */
    private final ArrayList<LoadRequest> pendingRequests;

    /**
     * Weak so the loader does not keep the context alive. Once it is cleared, queued requests are
     * dropped with no load and no callback.
     */
    private WeakReference<Context> contextRef = null;


    /**
     * very simple in-memory cache.
     *
     */
    protected static final class MemoryBitmapCache implements BitmapCache
    {
        /**
         * Soft references let the VM reclaim bitmaps under memory pressure. A key can remain after
         * its bitmap is gone, which is why callers check contains and then check for null.
         */
        private final HashMap<String,SoftReference<Bitmap>> cacheMap;

        public MemoryBitmapCache()
        {
            cacheMap = new HashMap<String,SoftReference<Bitmap>>();
        }

        @Override
        public final synchronized Bitmap get(String key)
        {
            return cacheMap.get(key).get();
        }

        @Override
        public final synchronized void put(String key, Bitmap bitmap)
        {
            cacheMap.put(key, new SoftReference<Bitmap>(bitmap));
        }

        @Override
        public final synchronized boolean contains(String key)
        {
            return cacheMap.containsKey(key);
        }
    }

    private Thread loaderThread;

    /**
     * runnable to be used within the loader thread.
     *
     * Careful with inner classes, as the reference to the outer object BitmapLoader can
     * cause a memoryleak.
     */
    final class LoaderThread implements Runnable {
        @Override
        public final void run() {
            // Locks the single shared runnable. Threads restarted by load reuse it, so only one
            // thread drains the queue at a time.
            synchronized (this) {


                while (true)
                {
                    // Oldest request first. The queue is read under its lock, and an empty queue
                    // leaves a fresh unstarted thread behind, so a request that load() adds while
                    // this thread ends still starts a thread.
                    final LoadRequest request;
                    synchronized (pendingRequests) {
                        if (pendingRequests.isEmpty()) {
                            loaderThread = new Thread(loaderRunnable);
                            break;
                        }
                        request = pendingRequests.remove(0);
                    }
                    if(request == null) {
                        break;
                    }

                    if (cache.contains(request.path))
                    {
                        // only load the bitmap if it's not loaded yet
                        if(cache.get(request.path) != null)
                        {
                            mainHandler.post(new Runnable()
                            {
                                @Override
                                public final void run()
                                {
                                    // notify the request about the cached bitmap
                                    if(request.callback != null)
                                    {
                                        // Read again on the main thread because the soft reference
                                        // may have been cleared since the check above. In that
                                        // case no callback fires.
                                        Bitmap bitmap = cache.get(request.path);
                                        if(bitmap != null)
                                        {
                                            request.callback.onBitmapLoaded(new BitmapDrawable(bitmap));
                                        }
                                    }//if
                                }//run
                            });
                            // A cached bitmap skips the asset load; only the callback is posted.
                            continue;
                        }
                    }//if

                    try
                    {
                        Context context = null;
                        if(contextRef != null) {
                            context = contextRef.get();
                        }

                        // Without a live context the request is discarded and its callback never
                        // runs.
                        if(context != null) {
                            InputStream inputStream = context.getResources()
                                    .getAssets().open(request.path);

                            try {
                                final Bitmap loadedBitmap = BitmapDecoder.decodeStream(inputStream);
                                if (loadedBitmap != null) {
                                    // Cached before the callback is posted, so a load() arriving
                                    // in between returns the bitmap directly.
                                    cache.put(request.path, loadedBitmap);
                                    final BitmapDrawable drawable =  new BitmapDrawable(context.getResources(), loadedBitmap);

                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public final void run() {
                                            // notify the request about the new bitmap
                                            if (request.callback != null) {
                                                request.callback.onBitmapLoaded(drawable);
                                            }
                                        }
                                    });
                                } //if loadedBitmap
                            } finally {
                                // Closed even when decoding throws.
                                inputStream.close();
                            }
                        }//if ctx
                	}//try
            		catch(IOException e) { }
                }//while
            }//synchronized
        }//run
    }

    /**
     * holds information about a bitmap we want to load, including the callback.
     *
     */
    final class LoadRequest
    {
        public LoadRequest(String path, LoadCallback callback) {
            this.path = path;
            this.callback = callback;
        }

        final String path;
        final LoadCallback callback;
    }


    private BitmapLoader(BitmapCache cacheInstance,  Context context) {

        this.loaderRunnable = new LoaderThread();
        // new Handler() binds to the looper of the constructing thread, so callbacks reach the
        // main thread only if create runs there.
        mainHandler = new Handler();
        cache = cacheInstance;
        pendingRequests = new ArrayList<LoadRequest>();
        contextRef = new WeakReference<Context>(context);

        // Created but not started; load starts it on the first request.
        this.loaderThread = new Thread(loaderRunnable);
    }


    /**
     *
     * @return an instance of BitmapLoader.
     */
    public static BitmapLoader create(final Context context) {
        BitmapCache cacheInstance = new MemoryBitmapCache();
        return new BitmapLoader(cacheInstance, context);
    }//create


    /**
     * loads a bitmap from the app's assets. The bitmap is being cached, dont't forget
     * that!
     *
     * If the bitmap was cached, it is being loaded directly, the and the LoadCallback.onBitmapLoaded
     * is not called. If the bitmap was not cached, it will be loaded AND the callback method will
     * notify when it is ready.
     *
     * You might want to provide a loading-spinner to the view from where this bitmap is requested
     * when it is not cached. So that the user will see the loading progess.
     *
     * @param source the asset path to load the bitmap from
     * @param callback the callback which will be called when the bitmap is finished loading.
     * @return a loaded and cached bitmap or NULL if the bitmap has not been loaded yet.
     */
    public final BitmapDrawable load(String source, LoadCallback callback)
    {
        // On a cache hit the drawable is returned at once and the callback is not invoked.
        if(cache.contains(source))
        {
            Bitmap cachedBitmap = cache.get(source);
            if(cachedBitmap != null) {
                return new BitmapDrawable(cachedBitmap);
            }
        }

        LoadRequest request = new LoadRequest(source, callback);
        synchronized (pendingRequests) {
        pendingRequests.add(request);

        // A Thread can be started only once. After the loop empties the queue and the thread ends,
        // a new Thread is built around the same runnable.
        if(this.loaderThread.getState() == Thread.State.NEW) {
            this.loaderThread.start();
        }
        else if (this.loaderThread.getState() == Thread.State.TERMINATED)
        {
            //restart thread
            this.loaderThread = new Thread(loaderRunnable);
            this.loaderThread.start();
        }
        }
        // Null means the bitmap will arrive through the callback instead.
        return null;
    }//load
    
    /**
     * handle the callbacks.
     *
     */
    public interface LoadCallback
    {
        /**
         * is called from the main thread.
         *
         * @param drawable the loaded bitmap
         */
        void onBitmapLoaded(BitmapDrawable drawable);
    }

}//BitmapLoader
