/*
 * Task listener that closes the Cursor a task delivers as its result and ignores a null result.
 */
package com.daldato.contacts.matchv2;

import android.database.Cursor;

final class CursorCloser
    implements ResultCallback
{
    public void onResult(Task task, Object result, Object detail)
    {
        Cursor cursor = (Cursor)result;
        if(cursor != null)
        {
            cursor.close();
        }
    }
}
