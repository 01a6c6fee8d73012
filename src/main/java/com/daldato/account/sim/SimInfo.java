/*
 * Holds one SIM's identifiers and state for lookup and display. The one-argument constructor
 * copies device-wide values and leaves slotId at -1 with an empty display name. The four-argument
 * constructor queries the manager's per-slot methods and sets subId and slotId to the same slot.
 * getDisplayLabel builds the text shown in the SIM choice dialog.
 */
package com.daldato.account.sim;

import android.text.TextUtils;

public class SimInfo {
        public long subId;
        public String displayName;
        public String phoneNumber;

        public int phoneType;
        public int simType;

        public int slotId = -1;

        public int simState;

        public int resId;

        public String iccId;
        public String imsi;

        public SimInfo() {

        }

        public SimInfo(DeviceManager manager) {
            subId = 0;
            displayName = "";
            imsi = manager.getSubscriberId();
            iccId = manager.getSimSerialNumber();
            phoneType = manager.getPhoneType();
            phoneNumber = manager.getLine1Number();
            simState = manager.getSimState();
        }

        public SimInfo(DeviceManager manager, int id, String name, int res) {
            subId = id;
            resId = res;
            slotId = id;
            displayName = name;
            imsi = manager.getSubscriberIdForSlot(id);
            iccId = manager.getSimSerialNumberForSlot(id);
            phoneType = manager.getPhoneTypeForSlot(id);
            phoneNumber = manager.getLine1NumberForSlot(id);
            simState = manager.getSimStateForSlot(id);
        }
        
        public String getDisplayLabel() {
            // Name "1" with number 555 gives "1 (555)". With no number the label is just "1", and
            // a device-wide SimInfo without a number gives an empty label.
            return TextUtils.isEmpty(phoneNumber) ? displayName : displayName + " (" + phoneNumber
                    + ")";
        }

        @Override
        public String toString() {
            return "SimInfo [slotId=" + slotId + ", _id=" + subId
                    + ", sim=" + iccId + ", display=" + displayName
                    + ", number=" + phoneNumber + ", status=" + simState
                    + ", imsi=" + imsi + ", mode=" + phoneType
                    + ", simType=" + simType + ", resId=" + resId + "]";
        }
        
        /**
         * Shared zero-length array, returned when there are no SIMs and used as the toArray type
         * template.
         */
        public static SimInfo[] EMPTY = new SimInfo[0];
    }
