/*
 * Draws each URL row of the link chooser with the icon of the activity that would open it. Phone
 * links show a formatted number in place of the raw tel: text.
 */
package com.daldato.contacts.mms.ui;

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

class LinkListAdapter extends ArrayAdapter {
    final LinkClickListener parent;

    LinkListAdapter(LinkClickListener parent, Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        this.parent = parent;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        try {
            String url = getItem(position).toString();
            TextView textView = (TextView) view;
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            if (url.startsWith("tel:")) {
                // Phone links ask explicitly for DialtactsActivity's icon.
                intent.setClass(this.parent.parent.context, DialtactsActivity.class);
            }
            // getActivityIcon throws NameNotFoundException when nothing matches. The catch then
            // leaves the row as ArrayAdapter drew it: no icon, and unformatted text with any tel:
            // prefix still in place.
            Drawable d = this.parent.parent.context.getPackageManager().getActivityIcon(intent);
            if (d != null) {
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                textView.setCompoundDrawablePadding(10);
                textView.setCompoundDrawables(d, null, null, null);
            }
            if (url.startsWith("tel:")) {
                // For example, tel:5551234 becomes 5551234 before PhoneNumberUtils formats it.
                url = url.substring("tel:".length());
                url = PhoneNumberUtils.formatNumber(url);
            }
            textView.setText(url);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return view;
    }
}
