package com.daldato.dc2dm;

/**
 * A node of BlockingDeque's doubly linked list.
 */
class ListNode {
    Object item;
    ListNode prev;
    ListNode next;

    ListNode(Object item, ListNode prev, ListNode next) {
        this.item = item;
        this.prev = prev;
        this.next = next;
    }
}
