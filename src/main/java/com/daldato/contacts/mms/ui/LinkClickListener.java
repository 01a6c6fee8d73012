/*
 * Opens the links found in a TextView when it is clicked: a single link is launched at once with a
 * VIEW intent, while several are offered in a chooser dialog. LinkListAdapter draws the rows,
 * LinkSelectListener launches the picked one and LinkCancelListener closes the dialog. All three
 * reach the context through this listener's parent.
 */
package com.daldato.contacts.mms.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.daldato.contacts.R;
import com.daldato.contacts.mms.MessageUtils;
import com.daldato.contacts.widget.AlertDialog;

import java.util.ArrayList;

class LinkClickListener implements View.OnClickListener {
    final MessageViewHolder parent;
    final TextView textView;

    LinkClickListener(MessageViewHolder parent, TextView textView) {
        this.parent = parent;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        URLSpan[] spans = this.textView.getUrls();
        // With no URL spans the click does nothing.
        if (spans.length != 0) {
            if (spans.length == 1) {
                Uri uri = Uri.parse(spans[0].getURL());
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                intent.putExtra("com.android.browser.application_id", this.parent.context.getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                // A failed launch, such as no app handling the URI, is printed and the click ends.
                try {
                    this.parent.context.startActivity(intent);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            ArrayList<String> urls = MessageUtils.extractUris(spans);
            LinkListAdapter adapter = new LinkListAdapter(this, this.parent.context, android.R.layout.select_dialog_item, urls);
            AlertDialog.Builder b = new AlertDialog.Builder(this.parent.context);
            // The adapter and the select listener share the same urls list, so the index passed to
            // the listener picks the URL that row shows.
            LinkSelectListener linkSelectListener = new LinkSelectListener(this, urls);
            b.setTitle(R.string.select_link_title);
            b.setCancelable(true);
            b.setAdapter(adapter, linkSelectListener);
            b.setNegativeButton(android.R.string.cancel, new LinkCancelListener(this));
            b.show();
        }
    }
}
