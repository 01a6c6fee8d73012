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

    public PersonalCardAdapter(Context context, List list) {
        super(context, R.layout.personal_card_card_layout, list);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cv = convertView;
        // Only newly inflated views get a holder here. Views made by this method already carry one
        // when they are recycled, so getTag below finds it.
        if (cv == null) {
            cv = inflater.inflate(R.layout.personal_card_card_layout, parent,
                    false);
            initHolder(cv);
        }
        PersonalCardViewHolder holder = (PersonalCardViewHolder) cv.getTag();

        PersonalCardData data = (PersonalCardData) getItem(position);
        // A new PersonalCard is built on every bind, so the photo bytes are decoded again each
        // time the row is shown.
        PersonalCard card = new PersonalCard(data, context);
        if (card.photo != null) {
            holder.icon.setImageBitmap(card.photo);
        } else {
            holder.icon.setImageResource(R.drawable.ic_contact_list_picture);
        }
        holder.title.setText(card.name);

        // Holder names do not match their content: subtitle, detail and count hold the phone,
        // weibo and email labels, while status, label and badge hold the values.
        holder.subtitle.setText(card.phoneLabel);
        holder.detail.setText(card.weiboLabel);
        holder.count.setText(card.emailLabel);
        holder.status.setText(card.phone);
        holder.label.setText(card.weibo);
        holder.badge.setText(card.email);

        return cv;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Static so it works on any view inflated from personal_card_card_layout. The six text fields
     * are looked up inside the detail container.
     */
    public static void initHolder(View v) {
        PersonalCardViewHolder holder = new PersonalCardViewHolder();
        holder.icon = (ImageView) v
                .findViewById(R.id.personal_card_received_card_avatar_view);
        holder.title = (TextView) v
                .findViewById(R.id.personal_card_received_card_name);
        holder.container = (RelativeLayout) v
                .findViewById(R.id.personal_card_received_card_detail);
        holder.subtitle = (TextView) holder.container
                .findViewById(R.id.personal_card_detail_group_label_1);
        holder.detail = (TextView) holder.container
                .findViewById(R.id.personal_card_detail_group_label_2);
        holder.count = (TextView) holder.container
                .findViewById(R.id.personal_card_detail_group_label_3);
        holder.status = (TextView) holder.container
                .findViewById(R.id.personal_card_detail_group_content_1);
        holder.label = (TextView) holder.container
                .findViewById(R.id.personal_card_detail_group_content_2);
        holder.badge = (TextView) holder.container
                .findViewById(R.id.personal_card_detail_group_content_3);
        v.setTag(holder);
    }

}
