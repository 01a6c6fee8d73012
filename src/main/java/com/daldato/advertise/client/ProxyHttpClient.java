/*
 * An HTTP client that routes requests through the system default proxy when Wi-Fi is switched off
 * and otherwise connects directly; the choice is made once, when the client is built.
 */
package com.daldato.advertise.client;

import android.content.Context;
import android.net.Proxy;
import android.net.wifi.WifiManager;

import java.util.ArrayList;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

public class ProxyHttpClient extends DefaultHttpClient {

    private ArrayList hosts = new ArrayList();

    private String proxyHost = null;

    public ProxyHttpClient(Context context) {

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        boolean wifiEnabled = wifiManager.isWifiEnabled();

        // Only whether the Wi-Fi radio is enabled is checked, not whether it is connected.
        if (!wifiEnabled) {

            String proxyHost = Proxy.getDefaultHost();
            // A null host means no default proxy is set, so the client connects directly.
            if (proxyHost != null) {
                int proxyPort = Proxy.getDefaultPort();
                HttpHost defaultHost = new HttpHost(proxyHost, proxyPort);
                // DEFAULT_PROXY applies to every request this client executes.
                getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, defaultHost);
            }
        }
    }
}
