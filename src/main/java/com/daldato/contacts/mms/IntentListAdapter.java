/*
 * List adapter for a link picker in which each item is a URL string. Each row is a TextView
 * showing the icon of the activity that would handle a VIEW intent for that URL. Phone links are
 * aimed at DialtactsActivity and are shown as formatted numbers without their scheme.
 */
package com.daldato.contacts.mms;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daldato.contacts.DialtactsActivity;

import java.util.List;

class IntentListAdapter extends ArrayAdapter {
    final LinkClickListener picker;
    
    IntentListAdapter(final LinkClickListener picker, final Context context, final int resource, final List list) {
        super(context, resource, list);
        this.picker = picker;
    }
    
    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {
        // super.getView inflates or reuses the row and sets its default text, and the code below
        // casts that row to TextView, so the row layout passed as resource must be a TextView.
        View rowView = super.getView(position, view, viewGroup);
        try {
            final String url = ((String)this.getItem(position)).toString();
            final TextView textView = (TextView)rowView;
            final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            if (url.startsWith("tel:")) {
                intent.setClass(this.picker.adapter.context, DialtactsActivity.class);
            }
            // getActivityIcon throws NameNotFoundException when no activity matches, and the catch
            // then leaves the row with the default text from super and no icon.
            final Drawable activityIcon = this.picker.adapter.context.getPackageManager().getActivityIcon(intent);
            if (activityIcon != null) {
                activityIcon.setBounds(0, 0, activityIcon.getIntrinsicWidth(), activityIcon.getIntrinsicHeight());
                textView.setCompoundDrawablePadding(10);
                textView.setCompoundDrawables(activityIcon, null, null, null);
            }
            String label = url;
            // Example: "tel:5551234" loses its scheme and is passed through
            // PhoneNumberUtils.formatNumber; other URLs are shown unchanged.
            if (url.startsWith("tel:")) {
                label = url.substring("tel:".length());
                label = PhoneNumberUtils.formatNumber(label);
            }
            textView.setText(label);
        }
        catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        return rowView;
    }
}
