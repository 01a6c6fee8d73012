/*
 * Serializable wrapper around a raw ArrayList of arbitrary objects. getItems returns the live
 * list, so changes made through it show in size.
 */
package com.daldato.contacts.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemList implements Serializable {
    private List items;

    public ItemList() {
        items = new ArrayList();
    }

    public void add(Object item) {
        items.add(item);
    }

    public List getItems() {
        return items;
    }

    public int size() {
        return items.size();
    }
}
