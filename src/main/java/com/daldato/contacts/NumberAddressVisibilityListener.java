/*
 * Copies a watched layout's visibility onto the fragment's number_address view whenever it
 * changes. It uses view.getVisibility() rather than the boolean, so INVISIBLE and GONE carry over
 * exactly.
 */
package com.daldato.contacts;

import android.view.View;

import com.daldato.contacts.widget.ListenVisibleLinearLayout;

/**
 * 归属地、服务商标签监听器
 */
class NumberAddressVisibilityListener implements ListenVisibleLinearLayout.OnVisibleChangeListener {

    final TwelveKeyDialerFragment fragment;

    NumberAddressVisibilityListener(TwelveKeyDialerFragment tkd) {
        fragment = tkd;
    }

    @Override
    public void onVisibleChanged(View view, boolean visible) {
        View v = fragment.findView(R.id.number_address);
        v.setVisibility(view.getVisibility());
    }
}
