/*
 * Holds a name and a data string as a payload that serializes to a JSON object with the keys name
 * and data; the shared NoteJsonFactory decodes that same shape back into an item.
 */
package com.daldato.contacts.model;

import com.daldato.iap.Payload;
import com.daldato.iap.PayloadDecoder;

import org.json.JSONException;
import org.json.JSONStringer;

public class JsonItem implements Payload {

    private static final NoteJsonFactory factory = new NoteJsonFactory();

    private String data;
    private String name;

    public static PayloadDecoder defaultFactory(){
        return factory;
    }

    public JsonItem() {
    }

    @Override
    public String serialize() {
        String ret = null;
        JSONStringer builder = new JSONStringer();
        try {
            // On a JSONException the stack trace is printed and serialize returns null instead of
            // throwing.
            ret = builder.object()
                .key("name").value(name)
                .key("data").value(data)
                .endObject()
                .toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Setters return this so that calls can chain, as the decoder's calls do.
     */
    public JsonItem setName(String name) {
        this.name = name;
        return this;
    }

    public JsonItem setData(String data) {
        this.data = data;
        return this;
    }

    public String getData() {
        return data;
    }

}
