/*
 * Keeps one shared table of blessing messages, grouped under SortableEntry keys. Construction
 * loads the messages saved in BlessMessageModel, reads the bundled asset file when none are saved,
 * then snapshots the keys. refreshIfStale starts a BlessingRefreshThread at most once per day.
 * fetchFromNetwork makes a conditional HTTP GET and parses the body with parseStream.
 * mergeBlessings folds a new table into the current one without repeating messages.
 */
package com.daldato.contacts.mms;

import android.content.Context;
import android.os.Handler;

import com.daldato.contacts.util.ConnectionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.DateUtils;

public class BlessingManager {
    private static BlessingManager instance;

    /**
     * The source read by fetchFromNetwork; the other statics name the conditional-request headers
     * and the asset file read by loadFromAssets.
     */
    private static String blessingUrl = "http://www.contacts-host.example/contacts/blessing.txt";
    private static String ifModifiedSinceHeader = "If-Modified-Since";
    private static String lastModifiedHeader = "Last-Modified";
    private static String blessingFileName = "blessing.txt";

    /**
     * Maps each SortableEntry to an ArrayList of message strings; mergeBlessings either replaces
     * it or extends it.
     */
    private HashMap blessings;
    /**
     * A snapshot of the map's keys, taken only by buildKeyList; later merges do not update it.
     */
    private ArrayList blessingKeys;
    private Context appContext;
    /**
     * Holds the saved messages, the last check time and the Last-Modified time that is sent back
     * as If-Modified-Since.
     */
    private BlessMessageModel settings;

    CompletionCallback callback;

    Handler handler = new BlessingHandler(this);

    /**
     * loadCache must run first, because it sets settings and fills the map that buildKeyList
     * reads.
     */
    private BlessingManager(Context context) {
        appContext = context;
        loadCache();
        buildKeyList();
    }

    /**
     * Stores the application context rather than the caller's, so the single instance does not
     * keep an Activity alive.
     */
    public static BlessingManager getInstance(Context context) {
        if (instance == null) {
            instance = new BlessingManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setCallback(CompletionCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns 0 without network, 1 if checked within the last day,
     * 2 when a refresh from the network has been started.
     */
    public int refreshIfStale() {
        int result;
        boolean networkOn = ConnectionUtils.isNetworkAvailable(appContext);
        if (!networkOn) {
            result = 0;
        } else {
            long httpTime = settings.getLastCheckUpTime();
            long now = System.currentTimeMillis();
            // The absolute value treats a stored time in the future as recent too. For example, a
            // check 3 hours ago gives 10,800,000 ms, which is below 86,400,000, so the result is
            // 1.
            long diff = Math.abs(now - httpTime);
            long Day = 24 * 60 * 60 * 1000;

            if (diff < Day) {
                result = 1;
            } else {
                // The time is saved before the thread starts, so calls during the next day return
                // 1 even if that fetch fails.
                settings.setLastCheckUpTime(now);
                Thread refresher = new BlessingRefreshThread(this);
                refresher.start();
                result = 2;
            }
        }
        return result;
    }

    public static String getFileName() {
        return blessingFileName;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList getKeys() {
        return blessingKeys;
    }

    public HashMap getBlessings() {
        return blessings;
    }

    /**
     * Loads cached blessings, falling back to the bundled asset file.
     */
    final void loadCache() {
        // Starting empty makes mergeBlessings adopt the first non-empty table as it is.
        blessings = new HashMap();

        settings = BlessMessageModel.create();
        // mergeBlessings returns false for a null or empty table, so the asset file is read only
        // when nothing usable is saved.
        if (!mergeBlessings(settings.getMessagesByType())) {
            mergeBlessings(loadFromAssets());
        }
    }

    final void buildKeyList() {
        if (blessings != null) {
            blessingKeys = null;
            blessingKeys = new ArrayList();

            // Keys come out in HashMap iteration order, which is not sorted.
            Set values = blessings.entrySet();
            for (Iterator i = values.iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();
                SortableEntry key = (SortableEntry) entry.getKey();
                blessingKeys.add(key);
            }
        }
    }

    /**
     * A null or empty input returns false and changes nothing. An empty current table is replaced
     * by the argument object itself. Otherwise each incoming message missing from its key's list
     * is appended. Example: current {k:[a]} merged with {k:[a,b], j:[c]} gives {k:[a,b], j:[c]}.
     */
    boolean mergeBlessings(HashMap blessings) {
        boolean result = false;
        if (blessings == null || blessings.size() == 0) {
            result = false;
        } else if (this.blessings == null || this.blessings.size() == 0) {
            this.blessings = null;
            this.blessings = blessings;
            result = true;
        } else {
            long startTime = System.currentTimeMillis();
            Set newValues = blessings.entrySet();

            for (Iterator i = newValues.iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();
                SortableEntry key = (SortableEntry) entry.getKey();
                ArrayList values = (ArrayList) blessings.get(key);
                int valueSize;

                if (values == null) {
                    continue;
                }

                // merge with original blessings
                valueSize = values.size();
                if (!this.blessings.containsKey(key)) {
                    this.blessings.put(key, new ArrayList());
                }
                ArrayList originValues = (ArrayList) this.blessings.get(key);
                for (int valueIndex = 0; valueIndex < valueSize; valueIndex++) {
                    // contains compares with equals, so a string already present, or repeated in
                    // the incoming list, is added only once.
                    if (!originValues.contains(values.get(valueIndex))) {
                        originValues.add(values.get(valueIndex));
                    }
                }
            }
            long endTime = System.currentTimeMillis();
            result = true;
        }

        return result;
    }

    final boolean saveBlessings(HashMap blessings) {
        return settings.saveMessagesByType(blessings);
    }

    private HashMap loadFromAssets() {
        HashMap blessings = null;
        InputStream stream;
        long startTime;
        long endTime;

        startTime = System.currentTimeMillis();
        try {
            // An IOException, such as a missing asset, is printed and null is returned, which
            // mergeBlessings then ignores.
            stream = appContext.getAssets().open(getFileName());
            blessings = parseStream(stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        endTime = System.currentTimeMillis();

        return blessings;
    }

    final HashMap fetchFromNetwork() {
        HashMap result = null;

        DefaultHttpClient client = new DefaultHttpClient();

        String url = blessingUrl;
        long httpGetTime = this.settings.getHttpGetTime();
        HttpGet request = new HttpGet(url);
        // Sends the stored Last-Modified time so the server can answer 304. Only status 200
        // produces a table; any other status returns null.
        request.addHeader(ifModifiedSinceHeader,
                DateUtils.formatDate(new Date(httpGetTime), "EEE, dd MMM yyyy HH:mm:ss 'GMT'"));
        HttpResponse response = null;

        try {
            response = client.execute(request);
            int responseCode = response.getStatusLine().getStatusCode();
            if (responseCode == 200) {
                Header[] headers = response.getHeaders(lastModifiedHeader);
                if (headers.length > 0 && headers[0] != null) {
                    // The parsed header time becomes the If-Modified-Since value of the next
                    // request.
                    long newHttpGetTime = new Date(headers[0].getValue()).getTime();
                    this.settings.setHttpGetTime(newHttpGetTime);
                }
                InputStream content = response.getEntity().getContent();

                HashMap newBlessings = parseStream(content);
                client.getConnectionManager().shutdown();

                content.close();
                result = newBlessings;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }

        return result;
    }

    /**
     * Splits each line on "@#" and keeps only lines with exactly three fields. For example,
     * "a@#b@#text" adds "text" under key (a, b). String.split drops trailing empty fields, so
     * "a@#b@#" has two fields and is skipped.
     */
    private HashMap parseStream(InputStream stream) {
        String line;
        Scanner scanner;
        String[] fields;
        SortableEntry key;
        ArrayList values;
        HashMap blessings = new HashMap();

        scanner = new Scanner(stream);
        while (scanner.hasNextLine()) {
            line = scanner.nextLine();
            if (line == null || line.length() <= 0) {
                continue;
            }

            fields = line.split("@#");
            if (fields == null || fields.length != 3) {
                continue;
            }

            key = new SortableEntry(fields[0], fields[1]);
            if (!blessings.containsKey(key)) {
                blessings.put(key, new ArrayList());
            }
            values = (ArrayList) blessings.get(key);
            values.add(fields[2]);
        }
        scanner.close();

        return blessings;
    }

}
