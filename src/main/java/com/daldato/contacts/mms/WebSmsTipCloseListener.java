package com.daldato.contacts.mms;

import android.view.View;

/**
 * Closes the web SMS tip for good.
 */
class WebSmsTipCloseListener implements View.OnClickListener {
    final ConversationListFragment fragment;

    WebSmsTipCloseListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.webSmsTipLayout.clearAnimation();
        fragment.webSmsTipLayout.setVisibility(View.GONE);
        fragment.webSmsTipShown = true;
    }
}
