/*
 * When a sim phone array is built, releases the owner's model first and then passes the array and
 * group map to setPhoneIndex.
 */
package com.daldato.contacts.matchv2;

import com.daldato.contacts.matchv2.core.MatchArray;

import java.util.HashMap;

class SimNameArrayBuildListener implements ArrayBuildListener {

    final CursorMatchMapper owner;
    SimNameArrayBuildListener(CursorMatchMapper owner){
        this.owner = owner;
    }
    public void onArrayBuild(Task task, Object result, HashMap groupMap) {
        System.out.println("onSimPhoneArrayBuild now---------------!!!!!!!!!!");
        this.owner.model.release();
        this.owner.owner.setPhoneIndex((MatchArray)result, groupMap);
    }
    
}
