package com.daldato.sync.backup;

import android.view.View;
import android.widget.RadioGroup;

import com.daldato.contacts.R;

class BackupModeChangeListener implements RadioGroup.OnCheckedChangeListener {
    final BackupAndRestoreActivity activity;

    BackupModeChangeListener(BackupAndRestoreActivity a) {
        activity = a;
    }

    /**
     * Any id other than the auto button counts as manual. refreshRecordList runs on every check
     * change, including ones made in code. The selected title is highlighted and its arrow shown,
     * while the other's arrow is hidden.
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.radioBtnAudoBackUp) {
            activity.refreshRecordList(true);
            activity.autoBackupText.setTextColor(activity.getResources()
                    .getColor(R.color.radio_title_selected_color));
            activity.manualBackupText.setTextColor(activity.getResources().getColor(
                    R.color.radio_title_normal_color));
            activity.getActivity().findViewById(R.id.iv_arrow_down_1).setVisibility(View.VISIBLE);
            activity.getActivity().findViewById(R.id.iv_arrow_down_2).setVisibility(View.GONE);
        } else {
            activity.refreshRecordList(false);
            activity.autoBackupText.setTextColor(activity.getResources().getColor(
                    R.color.radio_title_normal_color));
            activity.manualBackupText.setTextColor(activity.getResources().getColor(
                    R.color.radio_title_selected_color));
            activity.getActivity().findViewById(R.id.iv_arrow_down_1).setVisibility(View.GONE);
            activity.getActivity().findViewById(R.id.iv_arrow_down_2).setVisibility(View.VISIBLE);
        }
    }

}
