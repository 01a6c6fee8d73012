/*
 * Sorts finished asynchronous queries for ViewContactActivity by token. Token 123 fills the title,
 * lookup key and data URI, and either shows the default photo or starts a token 23132 photo query.
 * Token 23132 decodes the photo blob. Token 6542 hands the cursor to FavoriteCheckThread, and
 * token 131 hands it to ContactDataLoadThread. Other tokens return without using the cursor.
 */
package com.daldato.contacts;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

/**
 * 查看联系人activity数据库异步查询处理类
 */
class ViewContactQueryHandler extends AsyncQueryHandler {

    final ViewContactActivity activity;

    public ViewContactQueryHandler(ViewContactActivity activity, ContentResolver resolver) {
        super(resolver);
        this.activity = activity;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // A null cursor is logged and ignored, whatever the token.
        if (cursor == null) {
            Log.e(ViewContactActivity.TAG, "cursor is null");
            return;
        }
        switch (token) {
            default:
                return;
            case 123:
                if (cursor != null && cursor.moveToFirst()) {
                    activity.titleView.setText(cursor.getString(activity.titleColumn));
                    activity.lookupKey = cursor.getString(activity.lookupKeyColumn);
                    long photoId = cursor.getLong(activity.photoIdColumn);
                    // Built before the photo check and passed as the cookie of the photo query;
                    // the 23132 branch here does not read the cookie.
                    Uri lookupUri = ContactsContract.Contacts.getLookupUri(activity.contactId.longValue(), activity.lookupKey);
                    // getLong returns 0 for a null photo id, so a contact without one gets the
                    // default image and no second query; otherwise the photo's data row is queried
                    // by its id.
                    if (photoId == 0L) {
                        activity.photoView.setImageResource(R.drawable.view_contact_default_photo);
                        activity.noPhotoView.setVisibility(View.VISIBLE);
                    } else {
                        Uri photoUri = ContentUris.withAppendedId(android.provider.ContactsContract.Data.CONTENT_URI, photoId);
                        activity.queryHandler.startQuery(23132, lookupUri, photoUri, activity.photoProjection, null, null, null);
                    }
                    activity.photoId = photoId;
                    String dataUri = cursor.getString(activity.uriColumn);
                    // An empty URI column keeps the activity's previous dataUri, which
                    // applyDataUri still receives.
                    if (!TextUtils.isEmpty(dataUri)) {
                        activity.dataUri = Uri.parse(dataUri);
                    }
                    activity.applyDataUri(activity.dataUri);
                }
                // The 123 and 23132 branches close their cursor here; the 6542 and 131 paths hand
                // it still open to a thread.
                cursor.close();
                return;
            case 23132:
                Bitmap bitmap = null;
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(activity.photoDataColumn)) {
                    byte photoData[] = cursor.getBlob(activity.photoDataColumn);
                    // A blob that fails to decode leaves bitmap null and takes the same
                    // default-photo path as a missing row.
                    bitmap = BitmapFactory.decodeByteArray(photoData, 0, photoData.length, null);
                }
                cursor.close();
                if (bitmap == null) {
                    activity.photoView.setImageResource(R.drawable.view_contact_default_photo);
                    activity.noPhotoView.setVisibility(View.VISIBLE);
                    return;
                } else {
                    activity.photoView.setImageBitmap(bitmap);
                    activity.noPhotoView.setVisibility(View.GONE);
                    return;
                }
            case 6542:
                (new FavoriteCheckThread(this, cursor)).start();
                return;
            // Only token 131 breaks out of the switch, which leads to the ContactDataLoadThread
            // start below.
            case 131:
                break;
        }
        (new ContactDataLoadThread(this, cursor)).start();
    }
}
