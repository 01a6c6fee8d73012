/*
 * Shows each PersonalCardData in the list as a card row. A row is inflated only when no recycled
 * view is offered, and initHolder then stores its child views in the tag. Each getView builds a
 * PersonalCard from the item and fills the avatar, the name and the three label and value pairs
 * for phone, weibo and email.
 */
package com.daldato.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldato.contacts.model.PersonalCardData;

import java.util.List;

/**
 * Lists received personal cards, one card layout per item. Each row caches its child views in a
 * PersonalCardViewHolder kept as the view tag.
 */
public class PersonalCardAdapter extends ArrayAdapter {
    LayoutInflater inflater;
    Context context;

    /**
     * The list must hold PersonalCardData items, since getView casts each item to that type.
     */
    public PersonalCardAdapter(Context context, List list) {
        super(context, R.layout.personal_card_card_layout, list);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view must come from this adapter, since its tag is read back as the holder
        // set by initHolder.
        View cv = convertView;
        if (cv == null) {
            cv = inflater.inflate(R.layout.personal_card_card_layout, parent,
                    false);
            initHolder(cv);
        }
        PersonalCardViewHolder holder = (PersonalCardViewHolder) cv.getTag();

        PersonalCardData data = (PersonalCardData) getItem(position);
        // Building the card decodes any photo bytes again on every bind, including rebinds of
        // recycled rows.
        PersonalCard card = new PersonalCard(data, context);
        if (card.photo != null) {
            holder.avatar.setImageBitmap(card.photo);
        } else {
            // Falls back to the default contact picture so a recycled row never keeps an earlier
            // card's photo.
            holder.avatar.setImageResource(R.drawable.ic_contact_list_picture);
        }
        holder.name.setText(card.name);

        holder.phoneLabel.setText(card.phoneLabel);
        holder.weiboLabel.setText(card.weiboLabel);
        holder.emailLabel.setText(card.emailLabel);
        holder.phone.setText(card.phone);
        holder.weibo.setText(card.weibo);
        holder.email.setText(card.email);

        return cv;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Public and static so any view inflated from the card layout can be prepared. The label and
     * content fields are looked up inside the detail group, so that group must contain their ids.
     */
    public static void initHolder(View v) {
        PersonalCardViewHolder holder = new PersonalCardViewHolder();
        holder.avatar = (ImageView) v
                .findViewById(R.id.personal_card_received_card_avatar_view);
        holder.name = (TextView) v
                .findViewById(R.id.personal_card_received_card_name);
        holder.detailGroup = (RelativeLayout) v
                .findViewById(R.id.personal_card_received_card_detail);
        holder.phoneLabel = (TextView) holder.detailGroup
                .findViewById(R.id.personal_card_detail_group_label_1);
        holder.weiboLabel = (TextView) holder.detailGroup
                .findViewById(R.id.personal_card_detail_group_label_2);
        holder.emailLabel = (TextView) holder.detailGroup
                .findViewById(R.id.personal_card_detail_group_label_3);
        holder.phone = (TextView) holder.detailGroup
                .findViewById(R.id.personal_card_detail_group_content_1);
        holder.weibo = (TextView) holder.detailGroup
                .findViewById(R.id.personal_card_detail_group_content_2);
        holder.email = (TextView) holder.detailGroup
                .findViewById(R.id.personal_card_detail_group_content_3);
        v.setTag(holder);
    }

}
