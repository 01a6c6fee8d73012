/*
 * Keeps a bitmap cache keyed by PhotoItem sort key and a map of grid views still waiting for a
 * photo, and drives a background CacheLoaderThread to fill that cache. requestLoad either shows a
 * cached bitmap at once or records the view as pending and schedules a load. Message 1 starts the
 * thread if needed and asks it to process. The thread answers with message 2, on which
 * processPending shows matching photos and reschedules while requests remain. pause stops
 * scheduling and storing, resume schedules again, and clear also quits the thread and empties both
 * maps.
 */
package com.daldato.contacts.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.daldato.contacts.R;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 本地适配管理类
 */
public class HeaderPhotoCacheManager implements Handler.Callback {

	/**
	 * 管理器包含的缓冲项
	 *
	 */
	final ConcurrentHashMap<Long, CacheEntry> entries = new ConcurrentHashMap<Long, CacheEntry>();

	/**
	 * 缓存需要加载
	 */
	final ConcurrentHashMap<HeaderPhotoMainViews, PhotoItem> pendingRequests = new ConcurrentHashMap<HeaderPhotoMainViews, PhotoItem>();
	
	/**
	 * 回调句柄
	 */
	final Handler handler = new Handler(this);
	
	/**
	 * 已经请求load位图
	 */
	private boolean loadScheduled;

	/**
	 * 图片加载后台工作线程
	 */
	private CacheLoaderThread loaderThread;

	/**
	 * UI线程是否挂起请求
	 */
	private boolean paused;

	/**
	 * 设备上下文
	 */
	private final Context context;

	public HeaderPhotoCacheManager(Context context) {
		this.context = context;
		this.paused = false;
	}

	/**
	 * Message 2 carries a request the loader thread has finished, and message 1 comes from
	 * scheduleLoad. While paused, both are skipped and the requests stay in the map for resume.
	 */
	public boolean handleMessage(Message msg) {
		boolean handled;
		switch (msg.what) {
		case 2:
			// 填充缓冲
			PhotoItem request = (PhotoItem) msg.obj;
			if (!paused) {
				processPending(request);
			}
			handled = true;
			break;
		case 1:
			// 请求加载
			loadScheduled = false;
			if (!paused) {
				if (loaderThread == null) {
					loaderThread = new CacheLoaderThread(this, context);
					loaderThread.start();
				}
				loaderThread.requestProcessing();
			}
			handled = true;
			break;
		default:
			handled = false;
		}

		return handled;
	}

	/**
	 * 分析被挂起的请求的缓冲适配的状态，将他们从挂起的列表中拿出来
	 */
	private synchronized void processPending(PhotoItem load) {
		Iterator<HeaderPhotoMainViews> iterator = pendingRequests.keySet().iterator();
		while (iterator.hasNext()) {
			HeaderPhotoMainViews views = iterator.next();
			final PhotoItem request = pendingRequests.get(views);
			// Only views waiting for a request equal to the loaded one are retried; views with
			// other requests stay pending.
			boolean satisfied = load != null && load.equals(request);
			if (satisfied && tryLoadFromCache(views, load)) {
				load.setState(PhotoItem.DONE);
				iterator.remove();
			}
		}
		// Any request still pending, including one just loaded that did not reach its view,
		// triggers another pass of the loader thread.
		if (!pendingRequests.isEmpty()) {
			scheduleLoad();
		}
	}
	
	public Bitmap getBitmap(PhotoItem load) {
		Bitmap result = null;
		// Returns null when there is no entry, when the entry has no bitmap, or when the soft
		// reference has been cleared.
		CacheEntry entry = entries.get(load.getSortKey());

		if (entry != null && entry.bitmap != null) {
			result = entry.bitmap.get();
		}
		return result;
	}

	/**
	 * 申请加载视图
	 */
	public void requestLoad(HeaderPhotoMainViews view, PhotoItem view2load) {
		if (view == null || view2load == null) {
			return;
		}
		
		// Example: on the first request for a TYPE_DEFAULT item whose resource bitmap decodes, the
		// entry is created and shown and true is returned, so the view never becomes pending.
		if (tryLoadFromCache(view, view2load)) {
			// 加载图片成功，请求没有未完成的
			pendingRequests.remove(view);
			view2load.setState(PhotoItem.DONE);
		} else {
			// 没有图片，后台加载
			pendingRequests.put(view, view2load);
			view2load.setState(PhotoItem.PROCESSING);
			if (!paused) {
				scheduleLoad();
			}
		}
	}

	/**
	 * 加载缓冲并且设置到给定的视图上面去，如果没有缓冲或者缓冲里面没有图片，那么需要启动加载动画特效
	 */
	private boolean tryLoadFromCache(HeaderPhotoMainViews views, PhotoItem load) {
		// True means the view already shows its final image: a bitmap, null for the default, or
		// the failure image. False means it shows the loading animation and the entry is reset to
		// NONE.
		CacheEntry entry = entries.get(load.getSortKey());
		if (entry == null) {
			// 没有该缓存对象
			entry = new CacheEntry();
			// The entry is created before any load, so the loader thread finds it; non-default
			// items and failed resource decodes fall through to the loading path.
			entries.put(load.getSortKey(), entry);
			
			if (load.type == PhotoItem.TYPE_DEFAULT) {
				Bitmap bitmap = HeaderPhotoManager.getInstance(context).loadResBitmap(load);
				if (bitmap != null) {
					entry.bitmap = new SoftReference<Bitmap>(bitmap);
					entry.state = CacheEntry.DONE;
					views.showPhoto(load, bitmap);
					return true;
				}
			}
		} else if (entry.state == CacheEntry.DONE) {
			// 本地缓冲有图片
			if (entry.bitmap == null) {
				// 为空就显示默认图片
				views.showPhoto(load, null);
				return true;
			} else {
				Bitmap bitmap = entry.bitmap.get();
				if (bitmap != null) {
					// 缓冲文件有图片
					views.showPhoto(load, bitmap);
					return true;
				} else {
					// The collector cleared the bitmap; dropping the reference sends this item
					// back through the loading path below.
					entry.bitmap = null;
				}
			}
		} else if (entry.state == CacheEntry.FAIL) {
			// 加载图片失败
			views.showPhoto(load, BitmapFactory.decodeResource(context.getResources(), R.drawable.load_failed));
			load.setState(PhotoItem.FAILED);
			return true;
		}
		
		views.startLoadingAnimation(load);
		entry.state = CacheEntry.NONE;
		return false;
	}

	/**
	 * 安排视图加载，加载操作会延迟在活动线程中处理
	 */
	private void scheduleLoad() {
		// The flag collapses repeated calls into a single message 1 until handleMessage clears it.
		if (!loadScheduled) {
			loadScheduled = true;
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * 缓存图片到预约的队列中
	 */
	void storeBitmap(long id, Bitmap bitmap) {
		// While paused, results from the loader thread are dropped and the entry keeps its earlier
		// state.
		if (!paused) {
			// A fresh entry replaces any earlier one. A null bitmap becomes FAIL, which
			// tryLoadFromCache shows as the failure image.
			CacheEntry entry = new CacheEntry();
			entry.state = CacheEntry.DONE;
			if (bitmap == null) {
				//加载失败
				entry.state = CacheEntry.FAIL;
			}
			else {
				try {
					entry.bitmap = new SoftReference<Bitmap>(bitmap);
				} catch (OutOfMemoryError error) {
					//内存溢出，忽略
				}
			}
			entries.put(id, entry);
		}
	}


	/**
	 * 清空缓冲
	 */
	public void clear() {
		// clear leaves the manager paused, so queued messages cannot restart the thread; resume is
		// needed before loading again.
		pause();
		if (loaderThread != null) {
			loaderThread.quit();
			loaderThread = null;
		}
		pendingRequests.clear();
		entries.clear();
	}

	/**
	 * 挂起适配
	 */
	public void pause() {
		paused = true;
	}

	/**
	 * 恢复请求等待加载
	 */
	public void resume() {
		paused = false;
		if (!pendingRequests.isEmpty()) {
			scheduleLoad();
		}
	}
}
