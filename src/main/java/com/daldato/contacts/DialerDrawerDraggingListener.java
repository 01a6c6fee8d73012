/*
 * Hides the dialpad of its TwelveKeyDialerFragment as soon as the drawer container reports that
 * dragging has started.
 */
package com.daldato.contacts;

import com.daldato.contacts.widget.DrawerViewContainer;

class DialerDrawerDraggingListener implements DrawerViewContainer.StartDraggingListener {
    final TwelveKeyDialerFragment fragment;

    DialerDrawerDraggingListener(TwelveKeyDialerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStartDragging() {
        fragment.showDialpad(false);
    }
}
