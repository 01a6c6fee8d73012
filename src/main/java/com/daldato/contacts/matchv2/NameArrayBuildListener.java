/*
 * When a name array is built, switches the task's mapper to a ResolveStepFactory. It stores the
 * array as the contact index only while the owner is disabled, and replaces the group map only
 * when one is given.
 */
package com.daldato.contacts.matchv2;

import com.daldato.contacts.matchv2.core.MatchArray;

import java.util.HashMap;

class NameArrayBuildListener implements ArrayBuildListener{

    final EnabledStepFactory owner;
    NameArrayBuildListener(EnabledStepFactory owner){
        this.owner = owner;
    }
    @Override
    public void onArrayBuild(Task task, Object result, HashMap groupMap) {
        task.setMapper(new ResolveStepFactory(this));
        System.out.println("onNameArrayBuild now-------------------!!!!!!!!!!!!!!!");
        if(!owner.enabled) {
            this.owner.owner.setContactIndex((MatchArray)result);
        }
        if(groupMap != null){
            this.owner.owner.groupMap = groupMap;
        }
    }
    
}
