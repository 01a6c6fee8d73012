package com.daldato.contacts.matchv2;

import android.database.Cursor;

final class CursorCloser
    implements ResultCallback
{
    public void onResult(Task task, Object obj, Object obj1)
    {
        Cursor cursor = (Cursor)obj;
        // Null results are ignored.
        if(cursor != null)
        {
            cursor.close();
        }
    }
}
