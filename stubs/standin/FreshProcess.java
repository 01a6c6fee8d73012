package standin;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Stands in for a new start of the app's process before each test. One JVM runs many tests, each
 * with a new application, so what the app keeps once per process (its singletons, holding an
 * earlier test's application, databases and files) is forgotten before Robolectric makes the next
 * application. Listed in META-INF/services.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {

    /**
     * The static fields in which the app keeps its one instance of a class (or a cache of them),
     * and the intents whose first setting registers a screen's reminder receivers.
     */
    private static final String[] KEPT = {
        "com.daldato.account.AccountManager.instance",
        "com.daldato.account.BindPhoneManager.sInstance",
        "com.daldato.account.activity.FastRegisterActivity.deleteIntent",
        "com.daldato.account.activity.FastRegisterActivity.timerIntent",
        "com.daldato.account.activity.RegisterActivity.notificationDeletedIntent",
        "com.daldato.account.activity.RegisterActivity.timerIntent",
        "com.daldato.account.api.AccountApi.instance",
        "com.daldato.account.sim.DefaultDeviceManager.instance",
        "com.daldato.account.sim.DeviceManager.instance",
        "com.daldato.account.sim.GeminiSimManager.sInstance",
        "com.daldato.account.sim.HuaweiDeviceManager.instance2",
        "com.daldato.account.sim.SingleSimManager.sInstance",
        "com.daldato.advertise.client.AdServerConnector.sInstance",
        "com.daldato.appupdate.UpdateManager.instance",
        "com.daldato.contacts.ActivityStatsTracker.instance",
        "com.daldato.contacts.LocationLabelManager.instance",
        "com.daldato.contacts.header.HeaderPhotoManager.instance",
        "com.daldato.contacts.header.RecommendManager.instance",
        "com.daldato.contacts.match.core.PhoneNumberLocator.instance",
        "com.daldato.contacts.matchv2.ContactMatchManager.instance",
        "com.daldato.contacts.mms.BlessingManager.instance",
        "com.daldato.contacts.mms.DraftCache.instance",
        "com.daldato.contacts.mms.MessageNotifier.instance",
        "com.daldato.contacts.mms.SmsReceiver.instance",
        "com.daldato.contacts.mms.ThemeManager.instance",
        "com.daldato.contacts.mms.pdu.MessageLoader.instance",
        "com.daldato.contacts.sync.ContactsDataReader.instance",
        "com.daldato.contacts.sync.SmsSyncManager.instance",
        "com.daldato.contacts.sync.SyncServerConnector.instance",
        "com.daldato.contacts.sync.SyncStateManager.instance",
        "com.daldato.contacts.sync.SyncTaskManager.instance",
        "com.daldato.dc2dm.AppRegistry.instance",
        "com.daldato.dc2dm.PushClient.instance",
        "com.daldato.stats.client.StatsManager.instance",
        "com.daldato.stats.core.StatsManager.instance",
        "com.daldato.sync.Providers.BackupStore.instance",
        "com.daldato.sync.Providers.SyncDatabaseHelper.instance",
        "com.daldato.sync.Providers.SyncHistoryProvider.dbHelper",
        "com.daldato.sync.backup.BackupAndRestoreActivity.instance",
        "com.daldato.sync.backup.BackupEngineImpl.instance",
        "com.daldato.sync.backup.BackupMainActivity.dataFragment",
        "com.daldato.sync.backup.BackupManager.sInstance",
        "com.daldato.sync.backup.BackupManager2.instance",
        "com.daldato.sync.backup.BackupManager3.instance",
        "com.daldato.sync.backup.CallLogSyncWorker.instance",
        "com.daldato.sync.backup.ContactsDataHandler.sInstance",
        "com.daldato.sync.backup.DXStatsService.instance",
        "com.daldato.sync.backup.LocalAndServerDataFragment.sInstance",
        "com.daldato.sync.backup.ManagerFactory.callLogWorker",
        "com.daldato.sync.backup.ManagerFactory.contactsWorker",
        "com.daldato.sync.backup.ManagerFactory.mmsWorker",
        "com.daldato.sync.backup.MmsSyncWorker.instance",
        "com.daldato.sync.protocol.ApiUrls.instance",
        "com.daldato.sync.server.BaseApiClient.clientCache",
        "com.daldato.sync.util.SyncHistoryCounter.instance"
    };

    @Override
    public void onSetupApplicationState() {
        PimSyncServer.trust();
        try {
            // Only the fields named in KEPT are reset before each test. Every other static field
            // in the app keeps the value an earlier test left in it, whereas a real new process
            // would start all of them again.
            for (String name : KEPT) {
                int dot = name.lastIndexOf('.');
                Field field = Class.forName(name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
                field.setAccessible(true);
                if (field.get(null) instanceof Map) {
                    ((Map<?, ?>) field.get(null)).clear();
                } else {
                    field.set(null, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
