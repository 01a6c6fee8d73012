/*
 * Handles slot-based backup and restore requests. uploadSlotInfo posts a slot description,
 * uploadContactsPage and uploadRecords post JSON batches to backupUrl, and the fetch methods issue
 * GETs keyed by slot or backup id. Every request adds the session id and then the device key, and
 * all later pairs are joined with & after them. Missing session or device key and JSON errors
 * throw, while failed HTTP calls return null. The SyncApi methods return a fixed 0 or null.
 */
package com.daldato.sync.server;

import android.content.Context;

import com.daldato.sync.protocol.ApiUrls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlotBackupClient extends BaseApiClient {

    String slotUrl;
    String monthlyUrl;
    String backupUrl;
    String statusUrl;
    String slotQueryUrl;
    String labelUrl;
    String slotInfoUrl;

    public SlotBackupClient(Context context) {
        super(context);
        slotUrl = ApiUrls.getInstance(context).getBackupInitUrl();
        monthlyUrl = ApiUrls.getInstance(context).getBackupInitMonthUrl();
        backupUrl = ApiUrls.getInstance(context).getBackupUrl();
        statusUrl = ApiUrls.getInstance(context).getBackupListUrl();
        slotQueryUrl = ApiUrls.getInstance(context).getRestoreUrl();
        labelUrl = ApiUrls.getInstance(context).getSetLabelUrl();
        slotInfoUrl = ApiUrls.getInstance(context).getBackupDeleteUrl();
    }

    @Override
    public String fetchPage(int fromVersion, int toVersion, String page) {
        return null;
    }

    @Override
    public int getTotalCount() {
        return 0;
    }

    @Override
    public int getInfoCount() {
        return 0;
    }

    /**
     * Always joins with &, so it must run after appendSid has supplied the ?.
     */
    private String appendSlotId(String url, int slotId) {
        StringBuilder pb = new StringBuilder("");
        pb.append("&").append("slotId").append("=").append(slotId);
        return url + pb.toString();
    }

    /**
     * The boolean is written as true or false.
     */
    private String appendMonthlyAuto(String url, boolean isMonthlyAuto) {
        StringBuilder pb = new StringBuilder("");
        pb.append("&").append("isMonthlyAuto").append("=").append(isMonthlyAuto);
        return url + pb.toString();
    }

    public String uploadSlotInfo(int slotId, boolean hasContact, boolean hasSms,
            boolean hasCallLog, boolean hasPhoto, boolean hasGroup, String label,
            boolean isMonthlyAuto) throws NoSessionException, DeviceKeyException,
            JSONException {
        // A negative slotId returns null with no request sent.
        if (slotId < 0) return null;

        // Slot ids above 100 are monthly slots
        String url = isMonthlyAuto || slotId > 100 ? monthlyUrl : slotUrl;
        url = appendSid(url, 1);
        // A slot id of 101 or more, or the monthly flag, selects monthlyUrl and adds
        // isMonthlyAuto=true. For example, slotId 101 with isMonthlyAuto false still posts to
        // monthlyUrl with isMonthlyAuto=true, while slotId 100 uses slotUrl without the pair.
        if (isMonthlyAuto || slotId > 100) {
            url = appendMonthlyAuto(url, true);
        }
        url = appendDeviceKey(url);
        url = appendSlotId(url, slotId);

        JSONObject json = new JSONObject();
        json.put("hasContact", hasContact);
        json.put("hasSms", hasSms);
        json.put("hasCalllog", hasCallLog);
        json.put("hasContactPhoto", hasPhoto);
        json.put("hasContactGroup", hasGroup);
        // org.json drops the key when label is null, so the label field is then omitted from the
        // body.
        json.put("label", label);

        String result = postJson(url, json);

        return result;
    }

    public String uploadContactsPage(int backupId, int type, int count,
            JSONArray datas, boolean isMorePage) throws NoSessionException,
            DeviceKeyException, JSONException {
        // A count of 0 returns null with no request. Otherwise count is sent as passed; it is not
        // derived from datas.
        if (count == 0) return null;

        String url = backupUrl;
        url = appendSid(url, 1);
        url = appendDeviceKey(url);

        StringBuilder pb = new StringBuilder("");
        pb.append("&").append("bakId").append("=").append(backupId);
        pb.append("&").append("type").append("=").append(type);
        // Query order is sid, devicekey, bakId, type, morePage.
        pb.append("&").append("morePage").append("=").append(isMorePage);
        url += pb.toString();

        JSONObject json = new JSONObject();
        json.put("count", count);
        json.put("datas", datas);
        String result = postJson(url, json);

        return result;
    }

    public String uploadRecords(int backupId, JSONArray recordArray,
            boolean isMorePage) throws NoSessionException,
            DeviceKeyException, JSONException {
        // A null or empty array returns null with no request sent.
        if (recordArray == null || recordArray.length() == 0) return null;

        String url = backupUrl;
        url = appendSid(url, 1);
        url = appendDeviceKey(url);

        StringBuilder pb = new StringBuilder("");
        pb.append("&").append("bakId").append("=").append(backupId);
        // type is fixed at 8 here, unlike uploadContactsPage, which takes it as a parameter.
        pb.append("&").append("type").append("=").append(8);
        pb.append("&").append("morePage").append("=").append(isMorePage);
        url += pb.toString();

        JSONObject json = new JSONObject();
        // count is taken from the array length, so it always matches the entries in datas.
        json.put("count", recordArray.length());
        json.put("datas", recordArray);

        String result = postJson(url, json);

        return result;
    }

    public String fetchStatus(boolean isMonthlyAuto)
            throws NoSessionException, DeviceKeyException {
        String url = statusUrl;
        url = appendSid(url, 1);
        url = appendDeviceKey(url);

        StringBuilder pb = new StringBuilder("");
        // monthly=1 is added only when isMonthlyAuto is false.
        if (!isMonthlyAuto) {
            pb.append("&").append("monthly").append("=1");
            url += pb.toString();
        }

        String result = super.fetchText(url);
        return result;
    }

    public String fetchSlot(int backupId, int type) throws NoSessionException, DeviceKeyException {
        String url = slotQueryUrl;
        url = appendSid(url, 1);
        url = appendDeviceKey(url);

        StringBuilder pb = new StringBuilder("");
        // The backup id is sent under the lowercase key slotid.
        pb.append("&").append("slotid").append("=").append(backupId);
        pb.append("&").append("type").append("=").append(type);
        url += pb.toString();

        String result = super.fetchText(url);

        return result;
    }

    public String fetchLabel(int slotId, String label) throws NoSessionException, DeviceKeyException {
        String url = labelUrl;
        url = appendSid(url, 1);
        url = appendDeviceKey(url);

        StringBuilder pb = new StringBuilder("");
        pb.append("&").append("slotId").append("=").append(slotId);
        // encodeLabel form-encodes the label. A null label makes encodeLabel return null, which
        // StringBuilder writes as the text null.
        pb.append("&").append("label").append("=").append(encodeLabel(label));
        url += pb.toString();

        String result = super.fetchText(url);

        return result;
    }

    /**
     * Sends only slotId to slotInfoUrl, the same URL that fetchBackup uses.
     */
    public String fetchSlotInfo(int slotId) throws NoSessionException, DeviceKeyException {
        String url = slotInfoUrl;
        url = appendSid(url, 1);
        url = appendDeviceKey(url);

        StringBuilder pb = new StringBuilder("");
        pb.append("&").append("slotId").append("=").append(slotId);
        url += pb.toString();

        String result = super.fetchText(url);

        return result;
    }

    public String fetchBackup(int backupId) throws NoSessionException, DeviceKeyException {
        String url = slotInfoUrl;
        url = appendSid(url, 1);
        url = appendDeviceKey(url);

        StringBuilder pb = new StringBuilder("");
        // slotId is fixed at 0 here, and the backup is selected by backupId.
        pb.append("&").append("slotId").append("=").append(0);
        pb.append("&").append("backupId").append("=").append(backupId);
        url += pb.toString();

        String result = super.fetchText(url);

        return result;
    }
}
