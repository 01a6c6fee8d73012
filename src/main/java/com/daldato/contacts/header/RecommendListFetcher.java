/*
 * Downloads the recommend list from the manager's url on its own thread and reports to the given
 * handler under the caller's what code. When the status is 200 and the body parses, arg1 is 4 and
 * obj holds the JSONObject. Otherwise, and on protocol or I/O errors, arg1 is 2 and obj is empty.
 */
package com.daldato.contacts.header;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Thread which download JSONObject from network
 *
 */
class RecommendListFetcher extends Thread {
	final RecommendManager owner;
	final int what;
	final Handler handler;

	RecommendListFetcher(RecommendManager owner, int what, Handler handler) {
		this.owner = owner;
		this.what = what;
		this.handler = handler;
	}

	@Override
	public void run() {
		HttpGet request = new HttpGet(owner.getUrl());
		HttpClient client = new DefaultHttpClient();

		Message msg = new Message();
		msg.what = what;

		try {
			HttpResponse response = client.execute(request);

			String result = EntityUtils.toString(response.getEntity());
			JSONObject json = null;
			try {
				json = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The status is checked after parsing, so a non-200 reply whose body is valid JSON
			// still gives arg1 2.
			if(response.getStatusLine().getStatusCode() == 200 && json != null) {
				msg.obj = json;
				msg.arg1 = 4;
			} else {
				msg.arg1 = 2;
			}
			handler.sendMessage(msg);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			msg.arg1 = 2;
			handler.sendMessage(msg);
		} catch (IOException e) {
			e.printStackTrace();
			msg.arg1 = 2;
			handler.sendMessage(msg);
		} finally {
			// Runs on every path, so the connection manager is shut down even when execute or
			// reading the body throws.
			client.getConnectionManager().shutdown();
		}
	}
}
