/*
 * Mutable holder of one int sub id, 0 by default, printed as its number.
 */
package com.daldato.contacts.matchv2;

public final class SubscriptionId {

    public int subId;

    public SubscriptionId() {
        this(0);
    }

    public SubscriptionId(int subId) {
        this.subId = subId;
    }

    public String toString() {
        return String.valueOf(subId);
    }

}
