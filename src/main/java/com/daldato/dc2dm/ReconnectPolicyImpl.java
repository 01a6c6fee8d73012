/*
 * Allows reconnecting unless the caller asks for the application check and AppRegistry does not
 * report this app's own package as installed.
 */
package com.daldato.dc2dm;

import android.content.Context;

class ReconnectPolicyImpl implements ReconnectPolicy {

    private Context context;

    ReconnectPolicyImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean isReconnectAllowed(boolean checkApplication) {
    	if (checkApplication) {
    		boolean installed = AppRegistry.getInstance(context).isInstalled(
                    context.getPackageName());
            if (!installed) {
                return false;
            }
    	}
        
        return true;
    }

}
