package com.daldato.contacts.matchv2;

import com.daldato.contacts.matchv2.core.MatchArray;

import java.util.HashMap;

class PhoneArrayCallback implements ArrayBuildListener {
    final FilterStepFactory owner;


    PhoneArrayCallback(FilterStepFactory owner) {
        this.owner = owner;
    }

    /**
     * Attaches the id mapper first and releases the owner's filter only when releaseFilter is set. Then it
     * hands the array on.
     */
    @Override
    public void onArrayBuild(Task task, Object matchArray, HashMap info) {
        task.setMapper(new ContactIdMapper(this));
        if (owner.releaseFilter == true) {
            owner.filter.release();
        }
        System.out.println("onPhoneArrayBuild now-------------!!!!!!!!!!!!!!!!!!");
        owner.owner.setContactIndex((MatchArray) matchArray);
    }
}
