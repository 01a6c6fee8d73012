package com.daldato.contacts.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache entry states used below: 0 needs loading, 1 being fetched, 2 loaded.
 */
public class ImageLoader implements Handler.Callback {
    
    static final String[] emptyArray = new String[0];        

    /*
     * Here we define the fields we need to query the photo data for a contact
     */
    final String[] projection = new String[] {
        "_id",
        "data15"
    };

    private static final int MESSAGE_REQUEST_LOADING = 1;

    private static final int MESSAGE_ID_LOADING_FINISHED = 2;

    private final Context context;

    private boolean paused;

    private boolean scheduled;

    private ContactPhotoLoader loaderThread;

    /**
     * A soft cache for photos.
     */
    private final ConcurrentHashMap bitmapCache = new ConcurrentHashMap();

    /**
     * A map from ImageView to the corresponding photo ID. It is used to
     * remove mapping for a given ImageView and also to keep track of
     * ImageViews that no longer need updated.
     */
    private final ConcurrentHashMap pendingViews = new ConcurrentHashMap();

    /**
     * Handler for messages sent to the UI thread.
     */
    final Handler handler = new Handler(this);

    /**
     * Construct on a thread with a Looper, normally the UI thread, because the handler binds to
     * the constructing thread's looper.
     */
    public ImageLoader(Context context) {
        this.context = context;
    }

    /**
     * Load avatar image for the given view.
     */
    public void loadImage(ImageView view, long photoId) {
        
        // Id 0 means no photo, so the view is cleared and stops waiting.
        if (photoId == 0) {
            // No photo is needed
            view.setImageDrawable(null);
            pendingViews.remove(view);
        } else {
            if (applyCached(view, photoId)) {
                pendingViews.remove(view);
            } else {
                // Keyed by view, so a recycled view waits only for its latest photo id.
                pendingViews.put(view, photoId);
                if (!paused) {
                    // Ask the loader thread to fetch the missing photo
                    scheduleLoad();
                }
            }
        }
    }

    /**
     * Checks if the photo is present in cache. If so, sets the photo on
     * the view.
     * 
     * @return false if the photo needs to be (re)loaded.
     */
    private boolean applyCached(ImageView view, long photoId) {

        // Keys are boxed Long; a lookup with any other boxed type would always miss.
        CacheEntry entry = (CacheEntry) bitmapCache.get(photoId);
        if (entry == null) {
            // A miss leaves a state-0 entry for collectPending to pick up.
            entry = new CacheEntry();
            bitmapCache.put(photoId, entry);
        } else if (entry.state == 2) {
            // Loaded; a null reference means the contact has no photo
            if (entry.bitmap == null) {
                view.setImageDrawable(null);
                return true;
            }    
            Bitmap photo = (Bitmap) entry.bitmap.get();
            if (photo != null) {
                view.setImageBitmap(photo);
                return true;
            }
            // The soft reference was cleared, so the entry falls back to state 0 and is fetched
            // again.
            entry.bitmap = null;
        }

        view.setImageDrawable(null);
        entry.state = 0;
        
        return false;
    }

    public void clear() {
        pause();
        if (loaderThread != null) {
            loaderThread.quit();
            loaderThread = null;
        }
        pendingViews.clear();
        bitmapCache.clear();
    }

    /**
     * Pauses the loader thread.
     */
    public void pause() {
        paused = true;
    }

    /**
     * Resumes the loader thread.
     */
    public void resume() {
        paused = false;
        if (!pendingViews.isEmpty()) {
            scheduleLoad();
        }
    }

    /**
     * Sends a message to this handler to load the requested bitmaps.
     */
    private void scheduleLoad() {
        
        // Repeated requests collapse into one pending message until handleMessage clears the flag.
        if (!scheduled) {
            scheduled = true;
            handler.sendEmptyMessage(MESSAGE_REQUEST_LOADING);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {

        boolean ret = true;
        
        switch (msg.what) {
        case MESSAGE_REQUEST_LOADING: {
            scheduled = false;
            if (!paused) {
                
                // Created on the first request and reused until clear() quits it.
                if (loaderThread == null) {
                    loaderThread = new ContactPhotoLoader(this, context.getContentResolver());
                    loaderThread.start();
                }
                
                loaderThread.requestLoad();
            }
        }
        break;

        case MESSAGE_ID_LOADING_FINISHED: {
            if (!paused) {
                loadPending();
            }
        }
        break;
        
        default:
            ret = false;
        }

        return ret;
    }

    /**
     * Goes over pending views and applies the cached photos to them.
     */
    private void loadPending() {

        // Applied views are removed through the iterator; views whose entry is not loaded yet stay
        // and trigger another load.
        for (Iterator i = pendingViews.keySet().iterator(); i.hasNext(); ) {
            ImageView view = (ImageView) i.next();
            long photoId = (Long) pendingViews.get(view);
            boolean applied = applyCached(view, photoId);
            if (applied) {
                i.remove();
            }
        }

        // Some views are still waiting, request another load
        if (!pendingViews.isEmpty()) {
            scheduleLoad();
        }
    }

    /**
     * Caches the photoBytes for the corresponding photoId.
     */
    void cacheBitmap(long photoId, byte[] photoBytes) {
        // Results that arrive while paused are dropped, and those photos stay unloaded.
        if (!paused) {
            CacheEntry entry = new CacheEntry();
            entry.state = 2;
            // Null bytes leave a loaded entry with no bitmap, which applyCached shows as no photo.
            // A decode that runs out of memory ends the same way.
            if (photoBytes != null) {
                try {
                    Bitmap photo = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length,
                            null);
                    entry.bitmap = new SoftReference<Bitmap>(photo);
                } catch (OutOfMemoryError e) {
                    // Not enough memory - cache failed
                }
            }
            bitmapCache.put(photoId, entry);
        }
    }

    /**
     * Populates an array of photo IDs that need to be loaded.
     */
    void collectPending(ArrayList ids, ArrayList idStrings) {

        
        // ids and idStrings stay parallel. Only state-0 entries are taken, and they are moved to
        // state 1 so the same photo is not queued twice.
        ids.clear();
        idStrings.clear();

        for (Iterator i = pendingViews.values().iterator(); i.hasNext();) {
            long photoId = ((Long) i.next()).longValue();
            CacheEntry entry = (CacheEntry) bitmapCache.get(photoId);
            if (entry != null && entry.state == 0) {
                // Mark as being fetched
                entry.state = 1;
                ids.add(photoId);
                idStrings.add(Long.toString(photoId));
            }
        }
    }
}
