package com.daldato.contacts.matchv2;

/**
 * One card's sub id, tag and number. ColumnSet turns each entry into a group.
 */
class CardEntry {
    final ContactMatchManager owner;

    public int subId;

    public String tag;

    public String number;


    public CardEntry(ContactMatchManager owner1, int subIda, String scanning, String numbera) {
        owner = owner1;
        subId = subIda;
        tag = scanning;
        number = numbera;
    }
}
