/*
 * On confirm, reads the entered name and, if it is non-empty, submits it as feedback through
 * FeedbackTask, prefixed with the saved personal card's display name when one exists.
 */
package com.daldato.contacts;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.daldato.contacts.model.PersonalCardData;

/**
 * 输入对话框中点击“确定”时，附上名片姓名后提交用户反馈
 */
class DisplayNameDialogListener implements DialogInterface.OnClickListener {
    final ContactsSettingsActivity activity;
    final EditText text;

    DisplayNameDialogListener(ContactsSettingsActivity a, EditText t) {
        this.activity = a;
        this.text = t;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = text.getText().toString();
        if (!TextUtils.isEmpty(name)) {
            PersonalCardData pc = PersonalCardData.readFromFile();
            String oldName = null;
            if (pc != null) {
                oldName = pc.getDisplayName();
            }
            String updateName = name;
            if (!TextUtils.isEmpty(oldName)) {
                // Joined with a colon, e.g. card name Li and entry Wang give "Li:Wang"; with no
                // card or no card name the entry is sent alone.
                updateName = oldName + ":" + name;
            }
            // 提交用户反馈
            FeedbackTask task = new FeedbackTask(this);
            task.execute(new String[] {
                updateName
            });
        }
    }
}
