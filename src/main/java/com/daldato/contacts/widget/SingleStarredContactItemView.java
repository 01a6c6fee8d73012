/*
 * A TableLayout holding one inflated starred-contact cell. Callers set the fields through the
 * setters and then call refresh, which shows either an add-new placeholder or the name and photo,
 * and attaches or clears the click and context-menu listeners. setPhotoId keeps the previous id in
 * lastPhotoId, which loadPhoto compares to decide between an avatar, the default image, keeping
 * the current image, or loading through ImageLoader.
 */
package com.daldato.contacts.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.daldato.contacts.ContactContextMenuListener;
import com.daldato.contacts.R;
import com.daldato.contacts.StarredContactPopup;
import com.daldato.contacts.header.HeaderPhotoManager;
import com.daldato.contacts.model.ImageLoader;

public class SingleStarredContactItemView extends TableLayout {
    private Context context;
    
    private int contactId;
    private String displayName;
    private long photoId;
    private boolean starred;
    private int accountType;
    private int avatarIndex;
    
    private View contentView;
    private ImageLoader photoLoader;
    private ContactPhotoImageView photoView;
    private TextView nameView;
    private View addNewView;
    private ImageView checkedView;
    
    private long lastPhotoId;
    
    public void setContactId(int contactId) {
        this.contactId = contactId;
    }
    
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    
    public void setPhotoId(long photoId) {
        // Setting the same id twice makes both fields equal, so loadPhoto treats the photo as
        // unchanged.
        lastPhotoId = this.photoId;
        this.photoId = photoId;
    }
    
    public void setStarred(boolean starred) {
        this.starred = starred;
    }
    
    public void setAccountType(int type) {
        this.accountType = type;
    }
    
    public void setAvatarIndex(int idx) {
        avatarIndex = idx;
    }

    public SingleStarredContactItemView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }
    
    private void init(Context context) {
        photoLoader = new ImageLoader(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.starred_contacts_item, null);
        photoView = (ContactPhotoImageView) contentView.findViewById(R.id.user_image);
        nameView = (TextView) contentView.findViewById(R.id.user_text);
        addNewView = contentView.findViewById(R.id.add_new_starred);
        checkedView = (ImageView) contentView.findViewById(R.id.checked_view);
        addView(contentView);
    }
    
    public void refresh() {
        // Hidden first so only the avatar path in loadPhoto shows it again.
        checkedView.setVisibility(View.GONE);
        // contactId zero or below is an empty slot; the name is INVISIBLE rather than GONE, so it
        // keeps its space.
        if (contactId <= 0) {
            nameView.setVisibility(View.INVISIBLE);
            addNewView.setVisibility(View.VISIBLE);
            photoView.setImageResource(R.drawable.starred_user_image_background);
        } else {
            addNewView.setVisibility(View.INVISIBLE);
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(displayName);
            loadPhoto();
        }
        // A non-negative avatarIndex turns clicks off, so the cell is inert while an avatar is
        // set; -1 turns them on.
        if (avatarIndex >= 0)
            enableClicks(false);
        else
            enableClicks(true);
    }
    
    public void enableClicks(boolean enable) {
        if (enable) {
            // Open popups are dismissed before a new popup listener is attached.
            StarredContactPopup.dismissPopups();
            // The popup is told whether a photo exists from photoId being non-zero.
            contentView.setOnClickListener(new StarredContactPopup(getContext(), contactId, starred, photoId != 0, accountType));
            if (contactId > 0)
                contentView.setOnCreateContextMenuListener(new ContactContextMenuListener(getContext(), contactId, displayName, starred, accountType));
        } else {
            // Both the click and context-menu listeners are cleared.
            contentView.setOnClickListener(null);
            contentView.setOnCreateContextMenuListener(null);
        }
    }
    
    public void loadPhoto() {
        // For a zero or unchanged photo id, the avatar bitmap is used when the index is in 0 to
        // 31. Otherwise a zero id shows the default image and an unchanged one keeps its photo.
        // Resetting lastPhotoId makes the next call with the
        // same non-zero id load the stored photo.
        if (photoId == 0 || photoId == lastPhotoId) {
            if (avatarIndex >= 0 && avatarIndex < 32) {
                // A null bitmap falls through to the default image when photoId is 0.
                Bitmap bm = HeaderPhotoManager.getInstance(context).loadAllPhotoBitmap(avatarIndex);
                if (bm != null) {
                    photoView.setImageBitmap(bm);
                    lastPhotoId = 0;
                    checkedView.setVisibility(View.VISIBLE);
                    return ;
                }
            }
            if (photoId == 0) {
                photoView.setImageResource(R.drawable.starred_user_image_default);
            }
        } else {
            // A non-zero id that differs from the previous one is loaded through ImageLoader, and
            // the check mark is hidden.
            photoLoader.loadImage(photoView, photoId);
            checkedView.setVisibility(View.GONE);
        }
    }
}
