/*
 * Turns a PersonalCardData into display-ready fields. Each value is read by a fixed key, and the
 * photo bytes are decoded to a bitmap when present. Each field's label is resolved to a string
 * through the data class's label resource lookup and the given context. toString then joins the
 * filled fields into plain text, one per line.
 */
package com.daldato.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.daldato.contacts.model.PersonalCardData;

/**
 * Contains all necessary data for a personal card.
 * 
 */
public class PersonalCard {
    /**
     * Values read from the card data by key; each is cast to String, so the stored entry must be a
     * String or null.
     */
    public String name;
    public Bitmap photo;
    public String phone;
    public String weibo;
    public String email;
    public String secondaryPhone;
    public String postalAddress;
    public String imHandle;
    public String website;
    public String notes;
    public String company;

    /**
     * Display labels, resolved from string resources when the card is built.
     */
    public String phoneLabel;
    public String weiboLabel;
    public String emailLabel;
    public String secondaryPhoneLabel;
    public String postalLabel;
    public String imLabel;
    public String websiteLabel;
    public String companyLabel;
    public String notesLabel;

    public PersonalCard(PersonalCardData data, Context context) {
        name = (String) data.getKeyValues("name");

        byte[] photoBytes = (byte[]) data.getKeyValues("photo");
        // The photo stays null when there are no bytes, and decodeByteArray also returns null for
        // bytes it cannot decode, so readers must handle a null photo.
        photo = null;
        if (photoBytes != null) {
            photo = BitmapFactory.decodeByteArray(photoBytes, 0,
                    photoBytes.length, null);
        }

        phone = (String) data.getKeyValues("phone");
        secondaryPhone = (String) data.getKeyValues("secondary_phone");
        weibo = (String) data.getKeyValues("weibo");
        email = (String) data.getKeyValues("email");
        postalAddress = (String) data.getKeyValues("postal");
        imHandle = (String) data.getKeyValues("im_handle");
        website = (String) data.getKeyValues("website");
        notes = (String) data.getKeyValues("notes");
        company = (String) data.getKeyValues("company");

        // Each label goes through getString, so every key must map to a valid string resource.
        phoneLabel = context
                .getString(PersonalCardData.getKeyLabelRes("phone"));
        secondaryPhoneLabel = context.getString(PersonalCardData
                .getKeyLabelRes("secondary_phone"));
        weiboLabel = context
                .getString(PersonalCardData.getKeyLabelRes("weibo"));
        emailLabel = context
                .getString(PersonalCardData.getKeyLabelRes("email"));
        postalLabel = context
                .getString(PersonalCardData.getKeyLabelRes("postal"));
        imLabel = context.getString(PersonalCardData.getKeyLabelRes("im_handle"));
        websiteLabel = context.getString(PersonalCardData
                .getKeyLabelRes("website"));
        companyLabel = context.getString(PersonalCardData
                .getKeyLabelRes("company"));
        notesLabel = context.getString(PersonalCardData.getKeyLabelRes("notes"));
    }

    /**
     * Puts the name and the notes on lines of their own, then each other non-empty field as label,
     * colon, value. The order is fixed: phone, weibo, email, secondary phone, postal, IM, website,
     * and company last. Null or empty fields are skipped, and every line ends with a newline,
     * including the last. A card with nothing set gives an empty string. Example: name "X" and
     * phone "123" with label "Phone" give "X\nPhone:123\n".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            builder.append(name + "\n");
        }
        if (!TextUtils.isEmpty(notes)) {
            builder.append(notes + "\n");
        }
        if (!TextUtils.isEmpty(phone)) {
            builder.append(phoneLabel + ":" + phone + "\n");
        }
        if (!TextUtils.isEmpty(weibo)) {
            builder.append(weiboLabel + ":" + weibo + "\n");
        }
        if (!TextUtils.isEmpty(email)) {
            builder.append(emailLabel + ":" + email + "\n");
        }
        if (!TextUtils.isEmpty(secondaryPhone)) {
            builder.append(secondaryPhoneLabel + ":" + secondaryPhone + "\n");
        }
        if (!TextUtils.isEmpty(postalAddress)) {
            builder.append(postalLabel + ":" + postalAddress + "\n");
        }
        if (!TextUtils.isEmpty(imHandle)) {
            builder.append(imLabel + ":" + imHandle + "\n");
        }
        if (!TextUtils.isEmpty(website)) {
            builder.append(websiteLabel + ":" + website + "\n");
        }
        if (!TextUtils.isEmpty(company)) {
            builder.append(companyLabel + ":" + company + "\n");
        }
        return builder.toString();
    }
}
