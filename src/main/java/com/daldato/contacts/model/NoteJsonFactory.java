/*
 * Decodes a JSON object into a JsonItem; getString throws when name or data is missing, and the
 * decoder then prints the error and returns null.
 */
package com.daldato.contacts.model;

import com.daldato.iap.Payload;
import com.daldato.iap.PayloadDecoder;

import org.json.JSONException;
import org.json.JSONObject;

class NoteJsonFactory implements PayloadDecoder {

    @Override
    public Payload decode(JSONObject json) {
        JsonItem item = new JsonItem();
        try {
            item.setName(json.getString("name"))
                .setData(json.getString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
            item = null;
        }
        return item;
    }
}
