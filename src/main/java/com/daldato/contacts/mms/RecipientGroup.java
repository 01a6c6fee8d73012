package com.daldato.contacts.mms;

import java.util.LinkedHashSet;

/**
 * The numbers shown under one name as a single recipient chip.
 */
class RecipientGroup {
    final RecipientsContainer container;
    final String name;
    final LinkedHashSet<String> addresses = new LinkedHashSet<String>();

    RecipientGroup(RecipientsContainer container, String name, String number) {
        this.container = container;
        this.name = name;
        addresses.add(number);
    }

    /**
     * False when the number is already in the group.
     */
    boolean addAddress(String number) {
        return addresses.add(number);
    }
}
