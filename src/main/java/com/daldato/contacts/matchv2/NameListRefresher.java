/*
 * After account rows are read, copies the collected names into a new list and installs it as the
 * manager's account list. It then refreshes names and sets a DiffQueryBuilder, holding the built
 * array, as the next mapper.
 */
package com.daldato.contacts.matchv2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

class NameListRefresher implements ArrayBuildListener {
    final MatchStepFactory owner;

    final HashSet names;

    NameListRefresher(MatchStepFactory owner, HashSet names) {
        this.owner = owner;
        this.names = names;
    }

    public void onArrayBuild(Task task, Object arg, HashMap args) {
        ArrayList allAccounts = new ArrayList();
        for (String account : (HashSet<String>) names) {
            allAccounts.add(account);
        }
        // Must come before refreshNames, so that hide filters built afterwards see the new account
        // list.
        this.owner.owner.groups = allAccounts;
        this.owner.owner.refreshNames(false);
        DiffQueryBuilder builder = new DiffQueryBuilder(this, arg);
        task.setMapper(builder);
    }
}
