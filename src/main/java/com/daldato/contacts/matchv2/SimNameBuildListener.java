/*
 * Once its array is built, switches the task's mapper to a ResultAdapter wrapping this listener
 * and logs the event.
 */
package com.daldato.contacts.matchv2;

import java.util.HashMap;

class SimNameBuildListener implements ArrayBuildListener {
    final ContactLoadAction owner;

    SimNameBuildListener(ContactLoadAction owner) {
        this.owner = owner;
    }

    public void onArrayBuild(Task task, Object arg, HashMap args) {
        task.setMapper(new ResultAdapter(this));
         System.out.println("onSimNameArrayBuild now ------------!!!!!!!!!");
    }
}
