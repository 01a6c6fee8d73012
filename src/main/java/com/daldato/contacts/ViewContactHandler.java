/*
 * Applies results posted to the contact detail screen on the UI thread, by message code: 103
 * installs a new data list adapter, 233 updates the saving dialog, 222 rebuilds the group line
 * from a list of group ids, and 324 shows a ready group string. Each case reads and writes the
 * activity's fields directly.
 */
package com.daldato.contacts;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;

class ViewContactHandler extends Handler {

    final ViewContactActivity activity;
    
    ViewContactHandler(ViewContactActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        
            case 103:                    
                activity.dataAdapter = null;
                // msg.obj must be a ContactDataAdapter; the list height is adjusted after it is
                // set.
                activity.dataAdapter = (ContactDataAdapter) msg.obj;
                activity.dataListView.setAdapter(activity.dataAdapter);
                activity.adjustListHeight(activity.dataListView);
                // An empty titleText leaves the current title in place.
                if (!TextUtils.isEmpty(activity.titleText)) {
                    activity.titleView.setText(activity.titleText);
                }
                // Posted rather than run now, so it runs after this message has been handled.
                post(new ScrollResetRunnable(this));
                break;

            case 233:
                activity.updateSavingDialog(false);
                break;
            case 222:
                // msg.obj must be an ArrayList of Long; GroupUpdateThread sends the ids of the
                // now-ticked groups with this code, and updateGroups runs before activity.groups
                // is read.
                ArrayList<Long> list = (ArrayList<Long>) msg.obj;
                activity.updateGroups(list);
                String groupsToDisplay = "";
                if(activity.groups!=null && activity.groups.size()>0){
                    String text = "";
                    for (int i = 0; i < activity.groups.size(); i++) {
                        String groupName = ((ContactEntry) activity.groups.get(i)).getLabel();
                        if (!TextUtils.isEmpty(groupName)) {
                            // Each name gets a leading space: labels "Family" and "Work" give "
                            // Family Work", and empty labels are skipped before formatGroupNames
                            // sees the text.
                            text += " " + groupName; 
                        }
                    }
                    groupsToDisplay = activity.formatGroupNames(text);
                }
                // Both no groups and an empty formatted result show R.string.no_group.
                if(TextUtils.isEmpty(groupsToDisplay)){
                    activity.groupView.setText(activity.getString(R.string.no_group));
                }else{
                    activity.groupView.setText(groupsToDisplay);
                }
                break;
            case 324:
                // msg.obj must be a String here; it is formatted as is.
                String strSingle = (String) msg.obj;
                String groupsToDisplaySingle = activity.formatGroupNames(strSingle);
                if(!TextUtils.isEmpty(groupsToDisplaySingle)){
                    activity.groupView.setText(groupsToDisplaySingle);
                }else{
                    activity.groupView.setText(activity.getString(R.string.no_group));
                }
            break;
        }
        super.handleMessage(msg);
    }

}
