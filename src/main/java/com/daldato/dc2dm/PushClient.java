/*
 * Keeps one process-wide client that owns the server Connection, its configuration and the app
 * registry, and drives connecting, registration and message checks. connect starts a ConnectThread
 * under lock and holds a partial wake lock. ClientListener receives the connection's callbacks and
 * calls the package-private methods here to close, fail parked registrations, schedule alarms and
 * release the wake lock. Registration state is split between the persistent AppRegistry and
 * in-memory pending maps, keyed by package name or unregister packet id, that hold what is needed
 * when the server answers. Periodic work is re-armed by scheduling named alarm actions through
 * AlarmScheduler.
 */
package com.daldato.dc2dm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.daldato.dc2dm.crypto.AccountStore;
import com.daldato.dc2dm.crypto.AccountStoreFactory;
import com.daldato.dc2dm.util.MapSerializer;
import com.daldato.dc2dm.model.AppRecord;
import com.daldato.dc2dm.net.Connection;
import com.daldato.dc2dm.net.ConnectionConfig;
import com.daldato.dc2dm.net.ConnectionListener;
import com.daldato.dc2dm.packet.DeviceInfoPacket;
import com.daldato.dc2dm.packet.RegisterPacket;
import com.daldato.dc2dm.packet.UnregisterPacket;
import com.daldato.dc2dm.proxy.ProxyConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

public class PushClient {
    private static PushClient instance;

    private ConnectionListener listener;

    Context context;

    AppRegistry appRegistry;

    ReconnectPolicy reconnectPolicy;

    private PowerManager.WakeLock wakeLock;

    private int wakeLockCount = 0;
    protected boolean deviceInfoSent = false;

    private AccountStore accountStore;

    ConnectionConfig config;
    Connection connection;

    boolean connectionFailed;
    boolean internalError;
    byte[] sessionId;

    /**
     * This flag is set when connect runs while a connect thread exists. It is cleared in
     * onConnected, or after a backoff reset when the attempt fails or times out.
     */
    volatile boolean pendingRestart = false;
    /**
     * ConcurrentHashMap rejects null keys and values, which is why register stores extras only
     * when they are non-null.
     */
    Map pendingApiKeys = new ConcurrentHashMap();
    Map pendingExtras = new ConcurrentHashMap();
    // <packetId:string,pkg:string>
    Map pendingUnregs = new HashMap();

    /* package */static final Logger logger = Logger.getLogger(PushClient.class
            .getName() + "_LIB");

    /**
     * This lock guards connectThread, so starting, interrupting and clearing the thread never
     * overlap.
     */
    private Object lock = new Object();

    private int threadCounter = 0;
    private volatile Thread connectThread;

    volatile boolean wakeLockOnFinish = true;

    private PushClient(Context context) {
        // Only the application context is kept, so the singleton does not hold on to the caller's
        // context.
        this.context = context.getApplicationContext();
        config = new ConnectionConfig();
        try {
            // Debug mode turns on when an asset named dc2dm.debug exists at the assets root. A
            // listing failure only prints the stack trace.
            String[] fnames = context.getAssets().list("");
            if (fnames != null) {
                for (int i = 0; i < fnames.length; i++) {
                    String fn = fnames[i];
                    if ("dc2dm.debug".equals(fn)) {
                        config.setDebug(true);
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        connection = new Connection(config);

        listener = new ClientListener(this);

        connection.setListener(listener);

        appRegistry = AppRegistry.getInstance(this.context);

        accountStore = AccountStoreFactory.getInstance();

        PowerManager pm = (PowerManager) this.context
                .getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "DC2DM lock");

        reconnectPolicy = DcUtils.createReconnectPolicy(context);
    }

    /**
     * The context matters only on the first call; later calls return the existing client whatever
     * context they pass.
     */
    public synchronized static PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public void checkNetwork(boolean force) {
        log("Checking network");

        // A forced check resets the backoff and soft-closes first. That clears connectThread, so
        // connect below starts a new thread instead of requesting a reconnect, if the policy
        // allows it.
        if (force) {
            config.resetBackoff();
            closeConnection(false);
        }

        connect(false);
    }

    public void sendDeviceInfo() {
        // deviceInfoSent becomes true only in onDeviceInfoReceived, so each call before the server
        // confirms sends again or reschedules.
        if (!deviceInfoSent) {
            if (!connection.isConnected() || !connection.isAuthorized()) {
                scheduleDeviceInfo();
                log("Device info send scheduled");
            } else {
                DeviceInfoPacket pkt = createDeviceInfoPacket();
                connection.send(pkt);
                log("Device info packet sent");
            }
        }
    }

    private boolean configureNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info != null) {
            int type = info.getType();
            String host = Proxy.getHost(context);
            int port = Proxy.getPort(context);
            // A mobile network with a proxy host and a positive port goes through an HTTP proxy
            // with heartbeat interval 2. Any other active network connects directly with interval
            // 1.
            if ((type == ConnectivityManager.TYPE_MOBILE) && (host != null)
                    && (port > 0)) {
                setServerAddress(ProxyConfig.createHttp(host, port, null, null));
                setHeartbeatInterval(2);
            } else {
                setServerAddress(ProxyConfig.createDirect());
                setHeartbeatInterval(1);
            }

            return true;
        } else { // no active network
            return false;
        }
    }

    public void connect(boolean force) {
        // A forced connect skips the policy entirely; otherwise isReconnectAllowed is asked with
        // true.
        if (!force && !reconnectPolicy.isReconnectAllowed(!force)) {
            return;
        }

        synchronized (lock) {
            // A running thread is not replaced: the connection is asked to reconnect, and
            // pendingRestart records that.
            if (connectThread != null) {
                pendingRestart = true;
                connection.requestReconnect();
            } else {
                if (configureNetwork()) {
                    broadcastState(1);

                    // The wake lock is held while connecting and released by the failure
                    // callbacks, disconnect or onInitFinished.
                    acquireWakeLock();
                    internalError = false;
                    connectionFailed = false;

                    connectThread = new ConnectThread(this, connection,
                            "Connection work thread #" + (++threadCounter));

                    connectThread.start();
                    log("Connection init started");
                } else {
                    log("No available connection, init aborted");
                    // Without an active network, every parked registration is answered with 201 at
                    // once.
                    failPendingRegistrations(201);
                }
            }
        }
    }

    private void acquireWakeLock() {
        synchronized (wakeLock) {
            // Acquiring only when not held keeps at most one reference on a reference-counted
            // Android wake lock, so a single release frees it. wakeLockCount only counts
            // acquisitions for the log.
            if (!wakeLock.isHeld()) {
                wakeLockCount++;
                wakeLock.acquire();
                log("Wakelock acquired :" + wakeLockCount);
            }
        }
    }

    final void releaseWakeLock() {
        synchronized (wakeLock) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
                log("Wakelock released");
            }
        }
    }

    /**
     * Unlike closeConnection, disconnect stops the connection and always releases the wake lock.
     */
    public void disconnect() {
        synchronized (lock) {
            connection.stop();
            if (connectThread != null) {
                connectThread.interrupt();
                connectThread = null;

                broadcastState(2);
            }

            releaseWakeLock();
        }
    }
    
    /**
     * Closes the connection and stops the connect thread.
     * 
     * @param hard
     *          Indicate whether or not use hard close
     */
    protected void closeConnection(boolean hard) {
        synchronized (lock) {
            connection.close(hard);
            if (connectThread != null) {
                connectThread.interrupt();
                connectThread = null;

                broadcastState(2);
            }
        }
    }

    public void register(String api_key, String pkg_name, Map extra) {
        RegisterPacket pkt = new RegisterPacket();
        pkt.api_key = api_key;
        pkt.pkg_name = pkg_name;
        pkt.extra = extra;

        String extstr = MapSerializer.serialize(extra);

        AppRecord rec = appRegistry.getRecord(pkg_name, extstr);

        boolean found = false;

        if (rec != null) {
            long cur = System.currentTimeMillis();
            long diff = cur - rec.registeredAt;
            // A matching record counts only if it was registered within the last 48 hours
            // (172,800,000 ms). For example, 10 hours ago gives 36,000,000 ms, so 100 is sent
            // without contacting the server. A negative gap forces re-registration.
            if (diff < 0 || diff >= 48 * 60 * 60 * 1000) {
                found = false;
            } else {
                found = true;
            }
        }

        if (found) {
            sendResultCode(pkg_name, 100);
        } else {
            // Clearing the pending flag cancels any unregister marked for this package. A repeated
            // register for the same package replaces the parked key and extras.
            appRegistry.setRegistrationPending(pkg_name, false);
            // A null api_key makes this ConcurrentHashMap put throw NullPointerException.
            pendingApiKeys.put(pkg_name, api_key);
            if (extstr != null) {
                pendingExtras.put(pkg_name, extstr);
            }

            connection.send(pkt);
        }
        // connect(true) runs on both paths and bypasses the reconnect policy.
        connect(true);
    }

    public void unregister(String pkgName) {
        if (pkgName != null) {
            AppRecord rec = appRegistry.getRecord(pkgName);

            // Offline, the record is marked; after authentication, unregisterAll sends unregister
            // for every marked record.
            if (!connection.isConnected() || !connection.isAuthorized()) {
                log("Unreg for pkg:" + pkgName + " scheduled");
                
                // A package with no record is neither marked nor followed by a connect.
                if (rec != null) {
                    appRegistry.setRegistrationPending(pkgName, true);
                    connect(true);
                }
            } else {
                if (rec != null) {
                    UnregisterPacket pkt = new UnregisterPacket();
                    pkt.api_key = rec.apiKey;
                    pkt.pkg_name = rec.pkgName;
                    pendingUnregs.put(pkt.id, pkt.pkg_name);
                    connection.send(pkt);

                    log("Unreg for pkg:" + pkgName);
                } else {
                    // if no record found, close the connection directly
                    connection.close(true);
                }
            }
        }
    }

    void sendResultCode(String pkgName, int reason) {
        AlarmScheduler.sendResult(context, pkgName, reason);
    }

    void sendMessage(String pkgName, String msg) {
        Intent i = new Intent("com.daldato.dc2dm.intent.RECEIVE");
        i.putExtra("message", msg);
        i.setPackage(pkgName);
        context.sendBroadcast(i);
    }

    void failPendingRegistrations(int reason) {
        // Each parked registration gets the reason code and is removed from both maps.
        // ConcurrentHashMap iterators allow removal while other threads change the map.
        for (Iterator iterator = pendingApiKeys.entrySet().iterator(); iterator
                .hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String pkg = (String) entry.getKey();
            sendResultCode(pkg, reason);

            iterator.remove();
            pendingExtras.remove(pkg);
        }
    }

    public void checkMessages() {
        log("Checking new messages by pull");
        // When not authorized, wakeLockOnFinish is set so onInitFinished releases the wake lock;
        // the next check is scheduled either way.
        if (!connection.isAuthorized()) {
            log("Connection not authorized");
            wakeLockOnFinish = true;
        } else {
            connection.requestMessages();
            log("Check message request sent");
        }

        scheduleMessageCheck();
    }

    private void scheduleMessageCheck() {
        long delay = config.getCheckMessageInterval();

        scheduleAlarm("com.daldato.dc2dm.action.CHECK_NEW_MESSAGE", delay);

        log("Check new message schedule in " + (delay / 1000) + " seconds");
    }

    final void scheduleReconnect() {
        // The current delay is used before it is advanced, so a resetBackoff takes effect on the
        // very next reconnect.
        long delay = config.getReconnectDelay();

        config.advanceReconnectDelay();

        scheduleAlarm("com.daldato.dc2dm.action.RECONNECT", delay);

        log("Reconnect scheduled in " + (delay / 1000) + " seconds");
    }

    final void scheduleNetworkCheck() {
        long ds = config.getNetworkCheckInterval();

        scheduleAlarm("com.daldato.dc2dm.action.CHECK_NETWORK", ds);

        log("Network check scheduled in " + (ds / 1000) + " seconds");
    }

    private void scheduleDeviceInfo() {
        long delay = config.getDeviceInfoDelay();

        scheduleAlarm("com.daldato.dc2dm.action.CHECK_DEVICE_INFO", delay);

        log("Device info sending scheduled");
    }

    private void scheduleAlarm(String action, long delay) {
        AlarmScheduler.scheduleAlarm(context, action, delay);
    }

    final void broadcastReregistration() {
        Intent i = new Intent("com.daldato.dc2dm.intent.REREGISTRATION");
        context.sendBroadcast(i);
    }

    /**
     * Sends an unregister for every record marked by unregister and returns how many were sent.
     * Records are removed only as onUnregistered confirms them.
     */
    final int unregisterAll() {
        List appRecords = appRegistry.getAllRecords();

        int count = 0;
        for (Iterator iterator = appRecords.iterator(); iterator.hasNext();) {
            AppRecord rec = (AppRecord) iterator.next();
            // Only records marked by unregister are sent; the rest are skipped.
            if (!rec.pending) {
                continue;
            }

            UnregisterPacket pkt = new UnregisterPacket();
            pkt.api_key = rec.apiKey;
            pkt.pkg_name = rec.pkgName;
            pendingUnregs.put(pkt.id, pkt.pkg_name);
            connection.send(pkt, true);
            ++count;
        }

        return count;
    }

    public void saveSessionId(byte[] sid) {
        String encoded = null;
        try {
            // An encoding failure is swallowed and leaves null. Storing null through
            // SharedPreferences removes the key, so loadSessionId then returns null.
            encoded = accountStore.encode(sid);
        } catch (Exception e) {
        }
        putPreference("session_id", encoded);
    }

    public byte[] loadSessionId() {
        byte[] b = null;
        String encoded = getPreference("session_id");

        if (encoded != null) {
            try {
                // A decode failure is swallowed and yields null, just as a missing preference
                // does.
                b = accountStore.decode(encoded);
            } catch (Exception e) {
            }
        }

        return b;
    }

    public void setHeartbeatInterval(int ins) {
        config.setHeartbeatInterval(ins);
    }

    public void setServerAddress(ProxyConfig cfg) {
        config.setProxy(cfg);
    }

    private void putPreference(String k, String v) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = sp.edit();
        e.putString(k, v);
        e.commit();
    }

    private String getPreference(String k) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        return sp.getString(k, null);
    }

    public DeviceInfoPacket createDeviceInfoPacket() {
        DeviceInfoPacket pkt = new DeviceInfoPacket();
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Without a telephony service, only the build ID is filled in.
        if (tm != null) {
            pkt.imei = tm.getDeviceId();
            pkt.imsi = tm.getSubscriberId();
            pkt.phone_type = tm.getPhoneType();
            pkt.network_type = tm.getNetworkType();
            pkt.os_ver = tm.getDeviceSoftwareVersion();
        }

        pkt.hwid = Build.ID;

        return pkt;
    }

    // Logging is a no-op.
    void log(String message) {
    }

    /**
     * Each byte becomes two lowercase hex digits, so {0x0A, (byte) 0xFF} gives 0aff; a null array
     * gives <empty>.
     */
    public String bytesToHex(byte[] bytes) {
        String result = "<empty>";
        if (bytes != null) {
            StringBuilder buf = new StringBuilder();
            int i;
            for (i = 0; i < bytes.length; i++) {
                String item = Integer.toHexString(bytes[i] & 0xff);
                if (item.length() == 1) {
                    item = "0" + item;
                }

                buf.append(item);
            }
            result = buf.toString();
        }

        return result;
    }

    void broadcastState(int state) {
        Intent intent = new Intent("com.daldato.dc2dm.intent.STATE");
        // Callers pass 1 when a connect thread starts, 2 when one is stopped and 3 after
        // authentication. Receivers are limited to this package and must hold its REGISTER
        // permission.
        intent.putExtra("extra_state", state);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent, context.getPackageName() + ".permission.REGISTER");
    }

    public void onConnectivityChanged() {
        // The flag makes the next onInitFinished release the wake lock, and if the connection is
        // not running the lock is released now.
        wakeLockOnFinish = true;
        if (!connection.isRunning()) {
            releaseWakeLock();
        }
    }
}
