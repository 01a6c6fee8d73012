/*
 * A plain record of a card's sub id, tag and number, plus its owning manager; ColumnSet turns each
 * one into a group column.
 */
package com.daldato.contacts.matchv2;

class CardEntry {
    final ContactMatchManager owner;

    public int subId;

    public String tag;

    public String number;


    public CardEntry(ContactMatchManager owner, int subId, String tag, String number) {
        this.owner = owner;
        this.subId = subId;
        this.tag = tag;
        this.number = number;
    }
}
