/*
 * Wraps a parsed backup-list reply and reads one slot's contact count, creation time and backup
 * id, for slot 0 or slot 1. parseBackupList returns null when the text does not parse. The slot
 * getters return null when the reply is not ok or lacks a content object or a slots array, and
 * they return a placeholder when the slot itself is absent.
 */
package com.daldato.contacts.sync;

import com.daldato.contacts.sync.SyncServerConnector.BackupListInfo;

public class BackupListResponse extends ApiResponse {

    protected BackupListResponse(JsonObjectWrapper json) {
        super(json);
    }

    public static BackupListResponse parseBackupList(String json) {
        JsonObjectWrapper jsonObject = JsonObjectWrapper.parse(json);
        if (jsonObject != null) {
            return new BackupListResponse(jsonObject);
        }
        return null;
    }

    public BackupListInfo getSlotOneInfo() {
        return getSlotInfo(1);
    }

    public BackupListInfo getSlotZeroInfo() {
        return getSlotInfo(0);
    }

    private BackupListInfo getSlotInfo(int requestedSlotId) {
        if (!isOk()) {
            return null;
        }
        JsonObjectWrapper jsonObject = JsonObjectWrapper.fromAny(this.getContent());
        if (jsonObject == null) {
            return null;
        }
        JsonArrayWrapper slots = JsonArrayWrapper.fromAny(jsonObject.get("slots"));
        if (slots == null || slots.size() < 0) {
            return null;
        }
        JsonObjectWrapper slot = null;
        // Scans for the first entry whose slotId matches the requested one. slot is reset to null
        // after each mismatch, so it stays null if no entry matches. An entry without slotId reads
        // as -1 and never matches slot 0 or 1.
        for (int i = 0; i < slots.size(); i++) {
            slot = JsonObjectWrapper.fromAny(slots.get(i));
            if (slot == null) {
                continue;
            }
            int slotId = slot.getInt("slotId", -1);
            if (slotId == requestedSlotId) {
                break;
            }
            slot = null;
        }
        // A missing slot yields count -1, time 0 and id -1 instead of null, which lets callers
        // tell an absent backup from a failed reply.
        if (slot == null) {
            // slot not found
            return new BackupListInfo(-1, 0L, -1L);
        }

        long createAt = slot.getLong("createAt", 0L);
        long backupId = slot.getLong("backupId", -1L);

        JsonObjectWrapper typeCount = JsonObjectWrapper.fromAny(slot.get("typeCount"));
        if (typeCount == null) {
            return new BackupListInfo(-1, createAt, backupId);
        }
        // Only the CONTACT entry of typeCount is read: typeCount {"CONTACT":12} gives num 12, and
        // a missing key gives -1.
        int num = typeCount.getInt("CONTACT", -1);
        return new BackupListInfo(num, createAt, backupId);
    }
}
