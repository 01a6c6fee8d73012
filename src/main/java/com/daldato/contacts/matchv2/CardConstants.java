/*
 * Holds the card URI under the match provider authority and one fixed card id, which isCardId
 * compares against.
 */
package com.daldato.contacts.matchv2;

import android.net.Uri;

public final class CardConstants {

    public static final Uri CARD_URI = Uri.withAppendedPath(MatchProvider2.AUTHORITY_URI, "card");

    private CardConstants() {
    }

    public static int getCardId() {
        return 1000000001;
    }

    public static boolean isCardId(int id) {
        return id == getCardId();
    }
}
