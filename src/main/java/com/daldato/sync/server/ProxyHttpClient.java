/*
 * Configures a default HttpClient once, at construction, routing it through the system default
 * proxy in some network states. BaseApiClient builds a new instance for each request, so proxy
 * changes apply from the next request on.
 */
package com.daldato.sync.server;

import android.content.Context;
import android.net.Proxy;
import android.net.wifi.WifiManager;

import java.util.ArrayList;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

public class ProxyHttpClient extends DefaultHttpClient {

    private ArrayList cookieStore = new ArrayList();
    private String lastUrl = null;

    public ProxyHttpClient(Context context) {
        super();
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // This tests whether Wi-Fi is switched on, not whether it is connected.
        final boolean wifiEnabled = wm.isWifiEnabled();
        // Use the system proxy only when not on Wi-Fi
        if (!wifiEnabled) {
            final String proxy = Proxy.getDefaultHost();
            if (proxy != null) {
                final int port = Proxy.getDefaultPort();
                final HttpHost httpHost = new HttpHost(proxy, port);
                // Every connection from this client then goes through host:port.
                getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, httpHost);
            }
        }
    }
}
