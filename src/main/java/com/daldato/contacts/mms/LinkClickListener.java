/*
 * Click handler for the links in a message's subject view. With no links it does nothing. With one
 * link it opens that link directly. With several it shows a dialog listing them, and
 * SelectedUrlListener handles the chosen one.
 */
package com.daldato.contacts.mms;

import android.content.Intent;
import android.net.Uri;
import android.text.style.URLSpan;
import android.view.View;

import com.daldato.contacts.R;
import com.daldato.contacts.widget.AlertDialog;

import java.util.ArrayList;

class LinkClickListener implements View.OnClickListener {
    final MessageListAdapter adapter;
    final MessageViewHolder holder;

    LinkClickListener(MessageListAdapter messageListAdapter, MessageViewHolder mediaViewHolder) {
        adapter = messageListAdapter;
        holder = mediaViewHolder;
    }

    @Override
    public void onClick(View view) {
        URLSpan[] urls = holder.subjectView.getUrls();
        Uri uri;
        Intent intent;

        if (urls.length == 0) {
            return;
        }

        // The package name is passed as the browser application id extra.
        // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET removes the opened activity from this task when the
        // task is reset.
        if (urls.length == 1) {
            String url = urls[0].getURL();

            uri = Uri.parse(url);
            intent = new Intent("android.intent.action.VIEW", uri);
            intent.putExtra("com.android.browser.application_id", adapter.context.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            // Any exception from startActivity, such as no app to handle the link, is printed and
            // the click is ignored.
            try {
                adapter.context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // The dialog's list adapter and its item listener share urlList, so a tapped row's index
        // picks the same link.
        ArrayList urlList = MessageUtils.extractUris(urls);

        IntentListAdapter listAdapter = new IntentListAdapter(this, adapter.context, android.R.layout.select_dialog_item, urlList);
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        SelectedUrlListener itemListener = new SelectedUrlListener(this, urlList);

        builder.setTitle(R.string.select_link_title);
        builder.setCancelable(true);
        builder.setAdapter(listAdapter, itemListener);
        builder.setNegativeButton(android.R.string.cancel, new DismissDialogListener());
        builder.show();
    }
}
