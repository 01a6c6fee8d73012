package standin;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stands in for the timing of Android's AsyncQueryHandler: the operation runs at once, and its
 * result reaches the handler later, posted to the handler's looper, as on a device. (Robolectric's
 * own shadow delivers the result inside the start call, so a caller that changes state right after
 * starting a query would see the result too early.) Tests opt in with @Config(shadows = ...).
 */
@Implements(AsyncQueryHandler.class)
public class ShadowPostedAsyncQueryHandler {
    @RealObject
    private AsyncQueryHandler handler;
    private ContentResolver resolver;

    @Implementation
    protected void __constructor__(ContentResolver cr) {
        resolver = cr;
    }

    @Implementation
    protected void startQuery(int token, Object cookie, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String orderBy) {
        deliver("onQueryComplete", token, cookie, android.database.Cursor.class,
                resolver.query(uri, projection, selection, selectionArgs, orderBy));
    }

    @Implementation
    protected void startInsert(int token, Object cookie, Uri uri, ContentValues values) {
        deliver("onInsertComplete", token, cookie, Uri.class, resolver.insert(uri, values));
    }

    @Implementation
    protected void startUpdate(int token, Object cookie, Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        deliver("onUpdateComplete", token, cookie, int.class, resolver.update(uri, values, selection, selectionArgs));
    }

    @Implementation
    protected void startDelete(int token, Object cookie, Uri uri, String selection, String[] selectionArgs) {
        deliver("onDeleteComplete", token, cookie, int.class, resolver.delete(uri, selection, selectionArgs));
    }

    @Implementation
    protected final void cancelOperation(int token) {
    }

    private <T> void deliver(final String method, final int token, final Object cookie, final Class<T> type,
            final Object result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ReflectionHelpers.callInstanceMethod(AsyncQueryHandler.class, handler, method,
                        ClassParameter.from(int.class, token), ClassParameter.from(Object.class, cookie),
                        ClassParameter.from(type, result));
            }
        });
    }
}
