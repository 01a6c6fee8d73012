package com.daldato.contacts;

import com.daldato.c.motion.ShakeEvent;
import com.daldato.c.motion.ShakeListener;
import com.daldato.contacts.model.PersonalCardData;

class PersonalCardLoadListener implements ShakeListener {
    final PersonalCardFragment fragment;

    PersonalCardLoadListener(PersonalCardFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Detection stops on the first shake. If the window is no longer active, the shake is dropped
     * and shakeStopped is cleared. Otherwise the card file is checked before the network.
     */
    @Override
    public void onShake(ShakeEvent event) {
        fragment.favContactsDrawer.close();
        fragment.shakeDetector.stop();
        fragment.shakeStopped = true;
        PersonalCardData personalCardData = PersonalCardData.readFromFile();
        if (!fragment.isWindowActive()) {
            fragment.shakeStopped = false;
        } else if (personalCardData == null) {
            fragment.showNoCardError();
        } else if (!fragment.networkAvailable) {
            fragment.showNetworkError();
        } else {
            fragment.onShake();
        }
    }
}
