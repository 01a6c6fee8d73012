/*
 * Shows a list of MediaModel parts, one row of a single layout per part, each row with an icon and
 * a text. getView reuses a recycled row when it is given one, so it resets every per-row setting
 * before the part type picks the icon.
 */
package com.daldato.contacts.mms.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.contacts.R;
import com.daldato.contacts.mms.model.MediaModel;
import com.daldato.contacts.mms.model.MmsImagePart;

/**
 * The parts of a multimedia message, one row each: a text with its links, or a picture, sound,
 * video or vCard with its name.
 */
class MessageViewHolder extends ArrayAdapter<MediaModel> {
    final MmsShowActivity activity;
    final Context context;
    private final int layout;

    MessageViewHolder(MmsShowActivity activity, Context context, int layout) {
        super(context, layout);
        this.activity = activity;
        this.context = context;
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layout, parent, false);
        MediaModel part = getItem(position);
        ImageView icon = (ImageView) view.findViewById(R.id.mms_show_item_icon);
        TextView text = (TextView) view.findViewById(R.id.mms_show_item_text);
        text.setText(part.getText());
        // setOnClickListener makes the view clickable even when given null, so setClickable(false)
        // must follow it. This clears a listener left over from a linked text part in a recycled
        // row.
        text.setOnClickListener(null);
        text.setClickable(false);
        // The icon is shown again here because a recycled row may have hidden it for a text part.
        icon.setVisibility(View.VISIBLE);
        if (part.isText()) {
            icon.setVisibility(View.GONE);
            // getUrls reads the link spans of the text set above, so a text without links stays
            // unclickable.
            if (text.getUrls().length > 0) {
                text.setOnClickListener(new LinkClickListener(this, text));
            }
        } else if (part.isImage()) {
            // A part that reports isImage is cast to MmsImagePart to get its bitmap.
            icon.setImageBitmap(((MmsImagePart) part).getBitmap());
        } else if (part.isAudio()) {
            icon.setImageResource(R.drawable.ic_mms_music);
        } else if (part.isVideo()) {
            icon.setImageResource(R.drawable.ic_mms_video);
        } else {
            // Any part that is not text, image, audio or video gets the vCard icon.
            icon.setImageResource(R.drawable.mms_vcard_icon);
        }
        return view;
    }
}
