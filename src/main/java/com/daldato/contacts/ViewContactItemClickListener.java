/*
 * Item click handler kept by the view-contact activity; its body is empty, so clicking a row
 * triggers nothing here.
 */
package com.daldato.contacts;

import android.view.View;
import android.widget.AdapterView;

/**
 * the view contact activity's item click listener.
 * 
 */
class ViewContactItemClickListener implements AdapterView.OnItemClickListener {
    final ViewContactActivity activity;

    ViewContactItemClickListener( final ViewContactActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onItemClick( AdapterView parent, View view, int position, long id ) {
    }
}
