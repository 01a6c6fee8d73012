package standin;

import android.content.ContentValues;
import android.net.Uri;

/**
 * Stands in for the SIM card's phone book (authority icc), which Robolectric lacks: adn (the
 * first card), adn1 and adn2 (the cards in slots 1 and 2), each row a name and a number. An
 * insert takes the name as "tag", as the SIM provider does.
 */
public class IccProviderStandIn extends SqliteProvider {

    public IccProviderStandIn() {
        super(new String[] {
            "CREATE TABLE adn (_id INTEGER PRIMARY KEY AUTOINCREMENT, slot INTEGER, name TEXT,"
                + " number TEXT, emails TEXT)",
        }, Uri.parse("content://icc"));
    }

    @Override
    Target target(Uri uri) {
        String slot = uri.getPathSegments().get(0).equals("adn2") ? "2" : "1";
        return new Target("adn", "adn", "slot = ?", slot).put("slot", slot);
    }

    @Override
    long insert(String table, ContentValues row) {
        if (row.containsKey("tag")) {
            row.put("name", row.getAsString("tag"));
            row.remove("tag");
        }
        return super.insert(table, row);
    }
}
