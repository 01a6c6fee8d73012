package com.daldato.sync.backup;

import android.os.Bundle;
import android.os.Message;

/**
 * Saves a backup note off the UI thread. Message 8 with slotid and note reaches the fragment
 * handler only when the server accepts the note.
 */
class NoteUploadThread extends Thread {
    final BackupNameListener mNoteOwner;
    final String mNote;

    NoteUploadThread(BackupNameListener owner, String note) {
        super();
        mNoteOwner = owner;
        mNote = note;
    }

    @Override
    public void run() {
        super.run();
        if (mNoteOwner.activity.backupManager.verifyBackup(mNoteOwner.type, mNote) > 0) {
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putInt("slotid", mNoteOwner.type);
            data.putString("note", mNote);
            msg.what = 8;
            msg.setData(data);
            mNoteOwner.activity.handler.sendMessage(msg);
        }
    }
}
