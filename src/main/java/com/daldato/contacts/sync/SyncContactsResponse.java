/*
 * Wraps a parsed contacts-sync reply and reads its datas array and nextPageNum from the content
 * object. Each accessor returns null when the reply is not ok or has no content object. A non-null
 * nextPageNum signals that another page exists.
 */
package com.daldato.contacts.sync;

import com.daldato.contacts.sync.SyncModels.SyncContactsObject;

import java.util.ArrayList;

class SyncContactsResponse extends ApiResponse {
    protected SyncContactsResponse(JsonObjectWrapper json) {
        super(json);
    }

    public static SyncContactsResponse parseContacts(String json) {
        JsonObjectWrapper jsonObject = JsonObjectWrapper.parse(json);
        if (jsonObject != null) {
            return new SyncContactsResponse(jsonObject);
        }
        return null;
    }

    /**
     * 取返回列表中的最后一个联系人数据的同步ID.
     *
     * @return 最后一个联系人数据的同步ID, 或者 null.
     */
    public String getLastServerId() {
        if (!this.isOk()) {
            return null;
        }
        JsonObjectWrapper jsonObject = JsonObjectWrapper.fromAny(this.getContent());
        if (jsonObject == null) {
            return null;
        }

        JsonArrayWrapper datas = JsonArrayWrapper.fromAny(jsonObject.get("datas"));
        // An empty array also returns null: datas [] gives null rather than an id.
        if (datas == null || datas.size() <= 0) {
            return null;
        }
        // Only the final element is decoded, through fromObject; getContacts instead converts each
        // item with toString and fromJsonString.
        SyncContactsObject co = SyncContactsObject.fromObject(datas.get(datas.size() - 1));
        return co == null ? null : co.getServerId();
    }

    /**
     * 取返回列表中的联系人数据.
     *
     * @return 联系人列表, 或者是 null.
     */
    public ArrayList getContacts() {
        if (!this.isOk()) {
            return null;
        }
        JsonObjectWrapper jsonObject = JsonObjectWrapper.fromAny(this.getContent());
        if (jsonObject == null) {
            return null;
        }

        JsonArrayWrapper datas = JsonArrayWrapper.fromAny(jsonObject.get("datas"));
        // A missing datas gives null, but an empty array gives an empty list, so callers can tell
        // the two apart.
        if (datas == null) {
            return null;
        }
        ArrayList result = new ArrayList();
        int size = datas.size();
        for (int i = 0; i < size; i ++) {
            Object item = datas.get(i);
            // Null items and items that fail to parse are skipped, so the list can be shorter than
            // datas: three items with one null give two contacts.
            if (item != null) {
                SyncContactsObject c = SyncContactsObject.fromJsonString(item.toString());
                if (c != null) {
                    result.add(c);
                }
            }
        }
        return result;
    }

    public String getNextPageNum() {
        if (!this.isOk()) {
            return null;
        }
        JsonObjectWrapper json = JsonObjectWrapper.fromAny(this.getContent());
        return json == null ? null : json.getString("nextPageNum");
    }

    /**
     * Re-reads the content on each call; any non-null nextPageNum, even an empty string, counts as
     * a next page.
     */
    public boolean hasNextPage() {
        return getNextPageNum() != null;
    }
}
