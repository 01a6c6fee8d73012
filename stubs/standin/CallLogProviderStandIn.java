package standin;

import android.net.Uri;
import android.provider.CallLog;

import java.util.List;

/**
 * Stands in for Android's call log provider (authority call_log), which Robolectric lacks: the
 * calls table with the columns the app reads and writes, newest first unless asked otherwise.
 */
public class CallLogProviderStandIn extends SqliteProvider {

    public CallLogProviderStandIn() {
        super(new String[] {
            "CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT,"
                + " presentation INTEGER DEFAULT 1, date INTEGER, duration INTEGER,"
                + " type INTEGER, new INTEGER DEFAULT 1, name TEXT, numbertype INTEGER,"
                + " numberlabel TEXT, countryiso TEXT, is_read INTEGER DEFAULT 0)",
        }, CallLog.CONTENT_URI, CallLog.Calls.CONTENT_URI);
    }

    @Override
    Target target(Uri uri) {
        List<String> s = uri.getPathSegments();
        if (s.isEmpty() || !s.get(0).equals("calls")) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return (s.size() == 1 ? new Target("calls", "calls", null)
                : new Target("calls", "calls", "_id = ?", s.get(1))).sort("date DESC");
    }
}
