package com.daldato.contacts.matchv2;

/**
 * One contact on a SIM card as the plugin lists it: its row number, name, number and the card's sub.
 */
public final class SimContactRow {
    public int index;
    public String name;
    public String number;
    public int subId;

    public SimContactRow(int index, String name, String number, int subId) {
        this.index = index;
        this.name = name;
        this.number = number;
        this.subId = subId;
    }
}
