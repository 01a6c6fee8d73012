package standin;

import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Installs every stand-in for the start and the tests: the Android providers that Robolectric
 * lacks (registered anew for each test's application) and the in-process servers that answer for
 * the placeholder hosts in stubs/hosts (started once per JVM).
 */
public final class StandIns {

    /** The providers of the last install, shut down (their databases closed) by the next. */
    private static final List<SqliteProvider> providers = new ArrayList<SqliteProvider>();

    private StandIns() {
    }

    public static synchronized void install() {
        // providers
        for (SqliteProvider provider : providers) {
            provider.shutdown();
        }
        providers.clear();
        providers.add(Robolectric.setupContentProvider(ContactsProviderStandIn.class,
                ContactsContract.AUTHORITY));
        providers.add(Robolectric.setupContentProvider(CallLogProviderStandIn.class,
                CallLog.AUTHORITY));
        providers.add(Robolectric.setupContentProvider(TelephonyProviderStandIn.class,
                "sms;mms;mms-sms"));
        providers.add(Robolectric.setupContentProvider(IccProviderStandIn.class, "icc"));

        // servers
        PushServer.start();
        AccountServer.start();
        ReportServer.start();
        UpdateServer.start();
        AdServer.start();
        PimServer.start();
        HeaderPhotoServer.start();
        PairingServer.start();
        BlessingServer.start();
        PimSyncServer.start();
    }
}
