/*
 * Offers one shared helper for recommended photos. It checks connectivity, starts
 * RecommendListFetcher threads for the recommend list, and downloads single photos over HTTP for
 * the cache loader thread. The instance is created lazily by getInstance and keeps the application
 * context.
 */
package com.daldato.contacts.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.daldato.contacts.util.ConnectionUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class RecommendManager {
	private Handler handler = new ToastHandler(this);;

	private static RecommendManager instance;
	Context context;
	
	public static final int TOAST_ABOUT = 0x01;

	private RecommendManager(Context context) {
		this.context = context;
	}

	/**
	 * get Recommend manager instance 
	 */
	public static RecommendManager getInstance(Context context) {
		// Lazy creation without synchronization; storing the application context means no activity
		// is held by the instance.
		if (instance == null) {
			instance = new RecommendManager(context.getApplicationContext());
		}

		return instance;
	}


	/**
	 * expire times is 3 days
	 */
	public boolean isExpired(long lastTime) {
		// 259200000 ms is 3 × 24 × 3600 × 1000. Because of abs, a lastTime three or more days in
		// the future also counts as expired.
		return Math.abs(System.currentTimeMillis() - lastTime) >= 259200000L;
	}


	/**
	 * Without network, the handler gets what with arg1 1 at once and false is returned. Otherwise
	 * the fetch runs on a new thread, and true only means it started. The time argument is not
	 * read here.
	 */
	public boolean requestRecommend(long time, Handler h, int what) {
		if (!ConnectionUtils.isNetworkAvailable(context)) {
			Message msg = new Message();
			msg.what = what;
			msg.arg1 = 1;
			h.sendMessage(msg);
			return false;
		}

		fetchList(h, what);

		return true;
	}

	final String getUrl() {
		return "http://api.contacts.example/pimstatic/contact/recommend/list.json";
	}

	public void fetchList(Handler handler, int what) {
		new RecommendListFetcher(this, what, handler).start();
	}

	/**
	 * Returns null when offline, when the item has no url, on a non-200 status, on protocol or I/O
	 * errors, or when the stream does not decode.
	 */
	public Bitmap downloadBitmap(PhotoItem item) {

		Bitmap result = null;

		if (!ConnectionUtils.isNetworkAvailable(context)) {
			return null;
		}

		DefaultHttpClient client = new DefaultHttpClient();
		String url = item.getFullUrl();

		if (TextUtils.isEmpty(url)) {
			return null;
		}

		HttpGet request = new HttpGet(url);
		HttpResponse response;
		try {
			response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream is = response.getEntity().getContent();

				if (is != null) {
					result = BitmapFactory.decodeStream(is);
					is.close();
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
			// isPhotoValid is called only for a decoded bitmap, and its result is not used here.
			if (result != null) {
				HeaderPhotoManager.getInstance(context).isPhotoValid(item,
						result);
			}
		}
		return result;
	}

}
