package com.daldato.contacts.mms;

import java.util.LinkedHashMap;
import java.util.Map;

/* Drops the eldest entry once the map holds more than 50 entries. */
class LimitedLinkedHashMap extends LinkedHashMap {
  final MessageListAdapter owner;

  LimitedLinkedHashMap(MessageListAdapter owner, int capacityHint, float loadFactor,
      boolean newAccessOrder) {
    super(capacityHint, loadFactor, newAccessOrder);
    this.owner = owner;
  }

  @Override
  protected boolean removeEldestEntry(Map.Entry eldest) {
      // LinkedHashMap calls this after each insert, so size never stays above 50. With access
      // order on, the least recently used entry goes first.
      return size() > 50;
  }
}
