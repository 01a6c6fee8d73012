/*
 * Opens ComposeMessageActivity for a search hit, passing the thread id, the message id to select
 * and the search query for highlighting as extras. The field named activity is a
 * SearchResultAdapter, and its own activity field supplies both the context and the query.
 */
package com.daldato.contacts.mms;

import android.content.Intent;
import android.view.View;

class ThreadClickListener implements View.OnClickListener {
    final SearchResultAdapter activity;
    final long threadId;
    final long selectId;
    
    ThreadClickListener(SearchResultAdapter activity, long threadId, long selectId) {
        this.activity = activity;
        this.threadId = threadId;
        this.selectId = selectId;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.activity, ComposeMessageActivity.class);
        intent.putExtra("thread_id", threadId);
        intent.putExtra("highlight", activity.activity.query);
        intent.putExtra("select_id", selectId);
        activity.activity.startActivity(intent);
    }
}
