/*
 * Plain holder pairing a card type string with a subscription number.
 */
package com.daldato.contacts.util;

public class CardInfo{
    public String type;
    public int subscription;

}
