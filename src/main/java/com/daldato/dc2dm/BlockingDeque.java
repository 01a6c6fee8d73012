/*
 * Holds objects in a doubly linked list guarded by one ReentrantLock. Items can be added at either
 * end but are removed only from the head. putFirst and putLast wait on notFull while the link
 * helpers report the list full. takeFirst waits on notEmpty while the head is empty. Each link or
 * unlink signals the opposite condition while still holding the lock. pollFirst and contains take
 * the same lock but never wait. Null elements are rejected on insert, so a null from unlinkFirst
 * means the list was empty.
 */
package com.daldato.dc2dm;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class BlockingDeque {
    private int size;

    private ListNode head;
    private ListNode tail;

    /**
     * Both conditions belong to this lock, so await and signal are legal only while it is held.
     */
    final ReentrantLock lock = new ReentrantLock();

    private final Condition notEmpty = lock.newCondition();
    private final Condition notFull = lock.newCondition();
    /**
     * The link helpers refuse to add once size reaches this value, and that refusal is what makes
     * a put wait.
     */
    private int capacity = Integer.MAX_VALUE;

    public void putFirst(Object e) throws InterruptedException {
        if (e == null) {
            throw new NullPointerException(
                    "Empty element is not allowed to put to first");
        }

        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // The loop rechecks after each wakeup because another putter may have taken the freed
            // slot first.
            while (!linkFirst(e)) {
                notFull.await();
            }
        } finally {
            lock.unlock();
        }
    }

    public void putLast(Object e) throws InterruptedException {
        if (e == null) {
            throw new NullPointerException(
                    "Empty element is not allowed put to last");
        }

        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            while (!linkLast(e)) {
                notFull.await();
            }
        } finally {
            lock.unlock();
        }
    }

    public Object takeFirst() throws InterruptedException {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            Object x;
            // Since nulls are never stored, a non-null result is a real element, and null means
            // keep waiting.
            while ((x = unlinkFirst()) == null) {
                notEmpty.await();
            }
            return x;
        } finally {
            lock.unlock();
        }
    }

    public Object pollFirst() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return unlinkFirst();
        } finally {
            lock.unlock();
        }
    }

    public boolean contains(Object o) {
        if (o == null)
            return false;
        
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            for (ListNode n = head; n != null; n = n.next) {
                if (o.equals(n.item))
                    return true;
            }
        } finally {
            lock.unlock();
        }
        return false;
    }

    private Object unlinkFirst() {
        ListNode f = head;
        if (f == null)
            return null;
        ListNode n = f.next;
        Object item = f.item;
        f.item = null;
        f.next = f; // help GC
        head = n;
        // Removing the last node clears tail as well, so an empty list has both head and tail
        // null.
        if (n == null)
            tail = null;
        else
            n.prev = null;
        size--;
        notFull.signal();
        return item;
    }

    private boolean linkFirst(Object e) {
        if (size >= capacity)
            return false;
        ListNode f = head;
        ListNode x = new ListNode(e, null, f);
        head = x;
        if (tail == null)
            tail = x;
        else
            f.prev = x;
        size++;
        notEmpty.signal();
        return true;
    }

    private boolean linkLast(Object e) {
        if (size >= capacity)
            return false;
        ListNode l = tail;
        ListNode x = new ListNode(e, l, null);
        tail = x;
        if (head == null)
            head = x;
        else
            l.next = x;
        size++;
        notEmpty.signal();
        return true;
    }
}
