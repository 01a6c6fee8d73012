package com.daldato.appupdate;

/** Turns the update library's debug logging on. */
public class DebugFlags {
    public static final boolean DEBUG = false;
}
