/*
 * Queue of values kept in a closed chain around one sentinel node, where head links forward and
 * tail links back. Both ends are reached through the sentinel.
 */
package com.daldato.contacts.matchv2;

public class DoublyLinkedQueue {

    private SelfLinkedNode sentinel; 

    public DoublyLinkedQueue() {
        sentinel = new SelfLinkedNode(null);
    }

    /**
     * Unlinks the sentinel's head node and returns its value.
     */
    public Object removeFirst() {
        SelfLinkedNode result = sentinel.head;
        sentinel.head = result.head;
        result.head.tail = sentinel;
        return result.value;
    }

    /**
     * The new node is returned so callers keep a handle to it.
     */
    public SelfLinkedNode addLast(Object value) {
        SelfLinkedNode result = new SelfLinkedNode(value);
        result.tail = sentinel.tail;
        result.head = sentinel;
        sentinel.tail.head = result;
        sentinel.tail = result;
        return result;
    }

    public SelfLinkedNode addFirst(Object value) {
        SelfLinkedNode result = new SelfLinkedNode(value);
        result.tail = sentinel;
        result.head = sentinel.head;
        sentinel.head.tail = result;
        sentinel.head = result;
        return result;
    }

}
