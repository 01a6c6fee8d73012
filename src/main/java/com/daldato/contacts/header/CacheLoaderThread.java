/*
 * Runs image loads in the background for HeaderPhotoCacheManager. requestProcessing posts a
 * message to this thread's handler. handleMessage then takes one pending request from the
 * manager's map and tries a resource or file load, then a network download. It stores the result
 * in the manager's entries and posts message 2, with the request attached, back to the manager's
 * handler. The thread reads the manager's pendingRequests and entries maps directly; both are
 * ConcurrentHashMaps.
 */
package com.daldato.contacts.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;

/**
 * Thread to load images from resources, files or the network
 *
 */
class CacheLoaderThread extends HandlerThread implements Handler.Callback {
	final HeaderPhotoCacheManager cache;

	private Handler handler;
	private Context context;

	public CacheLoaderThread(HeaderPhotoCacheManager cache, Context context) {
		super("HeaderPhotoCache");
		this.cache = cache;
		this.context = context;
	}

	/**
	 * Processes the next pending request.
	 */
	public boolean handleMessage(Message msg) {
		// Takes the first entry of the pending map without removing it. The manager removes the
		// view only once the request has been shown.
		PhotoItem request = takeNextRequest();
		// 从资源读取图片
		boolean loaded = loadFromResources(request);
		// A miss from resources or the file falls back to a network download.
		if (!loaded) {
			// 从网络读取图片
			if(loadFromNetwork(request)) {

			}
		}
		
		Message message = new Message();
		message.what = 2;
		message.obj = request;
		// Message 2 runs on the manager's handler thread, where processPending matches this
		// request against the waiting views.
		cache.handler.sendMessage(message);

		return true;
	}

	private PhotoItem takeNextRequest() {
		if (cache.pendingRequests.isEmpty()) {
			return null;
		}
		PhotoItem request = null;
		Iterator<Map.Entry<HeaderPhotoMainViews, PhotoItem>> iterator = cache.pendingRequests
				.entrySet().iterator();
		if (iterator.hasNext()) {
			Map.Entry<HeaderPhotoMainViews, PhotoItem> entry = (Map.Entry<HeaderPhotoMainViews, PhotoItem>) iterator
					.next();
			request = entry.getValue();
			CacheEntry cachedItem = cache.entries.get(request.getSortKey());
			// An entry that tryLoadFromCache reset to NONE is marked WAITING while it is being
			// loaded.
			if (cachedItem != null && cachedItem.state == CacheEntry.NONE) {
				cachedItem.state = CacheEntry.WAITING;
			}
		}
		return request;
	}
	
	private boolean loadFromResources(PhotoItem item){
		if(item == null)
			return false;

		Bitmap bitmap = null;

		// Default items decode from app resources and every other type decodes from a file.
		if (item.type == PhotoItem.TYPE_DEFAULT) {
			bitmap =  HeaderPhotoManager.getInstance(context).loadResBitmap(item);
		} else {
			bitmap = HeaderPhotoManager.getInstance(context).loadFileBitmap(item);
		}
		if (bitmap != null) {
			cache.storeBitmap(item.getSortKey(), bitmap);
			return true;
		}else {
			return false;
		}
	}

	/**
	 * 从网络加载图片
	 */
	private boolean loadFromNetwork(PhotoItem item) {

		if(item == null)
			return false;
		
		Bitmap bitmap = RecommendManager.getInstance(context).downloadBitmap(item);

		// A null download is stored as well, and storeBitmap records it as FAIL.
		cache.storeBitmap(item.getSortKey(), bitmap);

		if(bitmap == null) {
			Log.i("HeaderPhotoCache", " photo is null~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
			return false;
		} else {
			return true;
		}

	}

	public void requestProcessing() {

		// Created lazily because getLooper waits until the started thread has prepared its looper;
		// the manager calls start before requestProcessing.
		if (handler == null) {
			handler = new Handler(getLooper(), this);
		}
		handler.sendEmptyMessage(0);
	}
}
