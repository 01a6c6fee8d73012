/*
 * Fetches the ad list once per creation on a worker thread and posts the server's answer back to
 * the UI thread. There, load parses it into ads and switchAd shows the first one. The ad list and
 * the current position are read and changed only from the UI thread. A failed fetch or a server
 * error puts the error code in the title and leaves the list empty.
 */
package com.daldato.advertise.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.daldato.advertise.client.AdServerConnector;
import com.daldato.advertise.model.AdInfo;
import com.daldato.advertise.model.AdResponse;
import com.daldato.contacts.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The ad screen: asks the ad server for ads and shows one at a time. A swipe or a tap on the ad
 * shows another; the button opens the shown ad, in its app when the apps it needs are installed,
 * else at its download address.
 */
public class ADMainActivity extends Activity {
    /**
     * Holds only ads whose checkRequiredPackages result is anything but -1; load fills it once.
     */
    private final ArrayList<AdInfo> ads = new ArrayList<AdInfo>();
    /**
     * Index of the shown ad, kept in 0..size-1 by switchAd; it starts at 0.
     */
    private int current;
    private TextView title;
    private TextView index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_main);
        title = (TextView) findViewById(R.id.ad_title);
        index = (TextView) findViewById(R.id.ad_index);
        findViewById(R.id.ad_view).setOnTouchListener(new AdSwipeListener(this));
        findViewById(R.id.ad_open).setOnClickListener(new AdClickListener(this));

        final HashMap<String, String> request = new HashMap<String, String>();
        request.put("package", getPackageName());
        new Thread() {
            public void run() {
                // Blocking network call, kept off the UI thread; a null answer becomes error code
                // -1 in load.
                final String answer = AdServerConnector.getInstance(getApplicationContext()).requestAd(request);
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // load throws before switchAd runs when the answer is bad, so the
                            // title shows the error instead of an ad.
                            load(answer);
                            switchAd(0);
                        } catch (AdException e) {
                            title.setText(getString(R.string.ad_error, e.errorInfo.code));
                        }
                    }
                });
            }
        }.start();
    }

    private void load(String answer) throws AdException {
        if (answer == null) {
            throw new AdException(new AdErrorInfo(-1, null));
        }
        try {
            JSONObject json = new JSONObject(answer);
            AdResponse response = new AdResponse();
            response.status = json.optString("status");
            response.errcode = json.optInt("errcode");
            response.time = json.optInt("time");
            // A non-zero errcode stops parsing before any ad is read; a missing errcode reads as 0
            // and counts as success.
            if (response.errcode != 0) {
                throw new AdException(new AdErrorInfo(response.errcode, response.status));
            }
            JSONArray list = json.optJSONArray("ads");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                AdInfo ad = new AdInfo();
                ad.adId = item.optString("adId");
                // The two-argument optString leaves these fields null when the key is missing, and
                // handleClick then opens nothing.
                ad.packageName = item.optString("packageName", null);
                ad.appName = item.optString("appName");
                ad.type = item.optInt("type");
                ad.actionUrl = item.optString("actionUrl", null);
                ad.trackUrl = item.optString("trackUrl", null);
                ad.downloadUrl = item.optString("downloadUrl", null);
                ad.linkType = item.optInt("linkType");
                JSONArray required = item.optJSONArray("requiredPackages");
                // A missing requiredPackages gives an empty array, so the loop below never touches
                // the null JSON array.
                ad.requiredPackages = new String[required == null ? 0 : required.length()];
                for (int j = 0; j < ad.requiredPackages.length; j++) {
                    ad.requiredPackages[j] = required.getString(j);
                }
                if (ad.checkRequiredPackages(this) != -1) {
                    ads.add(ad);
                }
            }
        } catch (JSONException e) {
            throw new AdException(new AdErrorInfo(-1, e.getMessage()));
        }
    }

    void switchAd(int delta) {
        if (ads.isEmpty()) {
            title.setText(R.string.ad_none);
            return;
        }
        // Adding size before the modulo keeps a backward step non-negative: at index 0 of 3 ads
        // with delta -1, (0 - 1 + 3) % 3 = 2, the last ad.
        current = (current + delta + ads.size()) % ads.size();
        title.setText(ads.get(current).appName);
        // Shown one-based, so index 2 of 3 ads reads 3/3.
        index.setText((current + 1) + "/" + ads.size());
    }

    void handleClick() {
        if (ads.isEmpty()) {
            return;
        }
        AdInfo ad = ads.get(current);
        // A result of 1 opens actionUrl; any other result that load kept (0, for example) falls
        // back to downloadUrl.
        String url = ad.checkRequiredPackages(this) == 1 ? ad.actionUrl : ad.downloadUrl;
        if (url != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
