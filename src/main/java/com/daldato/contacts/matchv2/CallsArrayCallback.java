/*
 * Handles a finished calls array build. It sets a delayed loader as the task's mapper, releases
 * the source name array, and passes the built array and its per-group info to the owner's owner as
 * the SIM index.
 */
package com.daldato.contacts.matchv2;

import android.database.Cursor;

import com.daldato.contacts.matchv2.core.MatchArray;
import com.daldato.contacts.matchv2.core.MatchNameArray;

import java.util.HashMap;

class CallsArrayCallback implements ArrayBuildListener {
    final MatchListMapper owner;

    final Cursor cursor;

    final MatchNameArray source;


    CallsArrayCallback(MatchListMapper owner, Cursor cur, MatchNameArray src) {
        this.owner = owner;
        cursor = cur;
        source = src;
    }

    @Override
    public void onArrayBuild(Task task, Object matchArray, HashMap info) {
        System.out.println("onCallsArrayBuild now-------------!!!!!!!");
        task.setMapper(new DelayedLoader(this, matchArray));
        // The source is released only after the mapper is set, once the build has reported its
        // array.
        source.release();
        owner.owner.setSimIndex((MatchArray) matchArray, info);
    }
}
