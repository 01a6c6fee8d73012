package com.daldato.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.contacts.widget.ContactPhotoImageView;

/**
 * Plain holder for a contacts list row's views (contact_list_item). The constructor sets nothing,
 * so every field is null until ContactsListAdapter fills it.
 */
public final class ContactViewHolder {
    TextView headerText;
    TextView nameText;
    TextView namePinyin;
    TextView dataText;
    TextView dataNote;
    ContactPhotoImageView photoView;
    View dataView;
    View emptyView;
    View arrowView;
    View extendLayout;
    View dividerLayout;
    View extendViewMainContent;
    View btnCall;
    View btnSms;
    View btnViewDetail;
    View btnRemoveFromStarred;
    ImageView checkView;
    ImageView simImage;

    /**
     * Default constructor.
     */
    protected ContactViewHolder() {
    }
}
