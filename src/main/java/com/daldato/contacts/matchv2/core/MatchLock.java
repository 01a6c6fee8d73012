/*
 * Holds the one reentrant lock that MatchResult and MatchCheckArray share.
 */
package com.daldato.contacts.matchv2.core;

import java.util.concurrent.locks.ReentrantLock;

public class MatchLock {
    final static ReentrantLock lock = new ReentrantLock();
}
