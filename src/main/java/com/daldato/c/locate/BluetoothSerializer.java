/*
 * Turns a list of Bluetooth devices into a JSON array of address strings. The local adapter's
 * address comes first, followed by each device's address in list order.
 */
package com.daldato.c.locate;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.daldato.iap.IapLog;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONStringer;

class BluetoothSerializer implements Serializer {

    @Override
    public String serialize(Object result) {
        return toJson((List<BluetoothDevice>) result);
    }

    public String toJson(List<BluetoothDevice> list) {
        String json = null;
        try {
            JSONStringer array = new JSONStringer().array();
            // The local adapter address is always the first element, so two found devices give a
            // three-element array of local, first and second address.
            array = array.value(BluetoothAdapter.getDefaultAdapter()
                    .getAddress());
            Iterator<BluetoothDevice> it = list.iterator();
            while (it.hasNext()) {
                BluetoothDevice device = (BluetoothDevice) it.next();
                array = array.value(device.getAddress());
            }
            json = array.endArray().toString();
        } catch (JSONException e) {
            IapLog.log("BluetoothDetectorCriteria", Log.WARN, e);
        }
        return json;
    }
}
