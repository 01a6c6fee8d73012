package com.daldato.iap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.daldato.contacts.model.JsonItem;

import java.util.HashMap;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class PairingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private final Map<String, Object> results = new HashMap<String, Object>();

    private void pair(final String name, JSONObject criteria) {
        IapClient client = new IapClient(context);
        client.setUrl("http://pairing.service.example/Bump");
        client.pair(new PairingModel(new JsonItem().setName(name).setData(name + "'s card")), criteria,
                JsonItem.defaultFactory(), new PairingCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        results.put(name, result);
                    }

                    @Override
                    public void onError(ErrorType type) {
                        results.put(name, type);
                    }
                });
    }

    private Object awaitResult(String name) throws InterruptedException {
        for (int i = 0; i < 200 && !results.containsKey(name); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.get(name);
    }

    private static String cardOf(Object result) {
        return ((JsonItem) ((List<PairingModel>) result).get(0).getPayload()).getData();
    }

    @Test
    public void phonesOnOneWifiGetEachOthersCardAndAPhoneElsewhereNone() throws Exception {
        StandIns.install();
        ScanResult accessPoint = new ScanResult();
        accessPoint.BSSID = "00:11:22:33:44:55";
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE))
                .setScanResults(Arrays.asList(accessPoint));
        final JSONObject[] criteria = new JSONObject[1];
        CriteriaManager manager = new CriteriaManager(new DefaultCriteriaSource(context),
                new CriteriaListener() {
                    @Override
                    public void onCriteria(JSONObject found) {
                        criteria[0] = found;
                    }
                });
        manager.setEnabled(2, true);
        manager.start();
        assertEquals("{\"wifi\":[\"00:11:22:33:44:55\"]}", criteria[0].toString());

        pair("Anna", criteria[0]);
        pair("Ben", new JSONObject("{\"wifi\":[\"66:77:88:99:aa:bb\",\"00:11:22:33:44:55\"]}"));
        assertEquals("Ben's card", cardOf(awaitResult("Anna")));
        assertEquals("Anna's card", cardOf(awaitResult("Ben")));

        pair("Carl", new JSONObject("{\"wifi\":[\"66:77:88:99:aa:bb\"]}"));
        assertEquals(0, ((List<?>) awaitResult("Carl")).size());
    }
}
