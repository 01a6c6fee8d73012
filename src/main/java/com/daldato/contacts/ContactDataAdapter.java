/*
 * Binds ViewContactEntry items to rows of the contact-detail list and keeps a
 * ViewContactViewHolder in each row's tag. Every row is first reset to a plain label-and-value
 * layout. Rows whose MIME type is a phone number then get a location line, a background that
 * depends on their position and two click targets. Rows of type "custom_ringtone" skip that
 * styling.
 */
package com.daldato.contacts;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.contacts.util.FixedPhoneUtils;

/**
 * 查看联系人activity，联系人详细信息adapter
 */
public class ContactDataAdapter extends ArrayAdapter {

    /**
     * Owning activity: supplies resources, the base context for the location lookup and the
     * holder's constructor argument.
     */
    final ViewContactActivity activity;

    /**
     * Overwritten on every getView call, so it only reflects the row bound most recently.
     */
    private ViewContactEntry currentItem;

    private Context context;

    private LayoutInflater inflater;

    private int layoutResId;

    /**
     * Both listeners are shared by all rows. Phone rows store their shown number as the tag of the
     * view that receives the click.
     */
    private View.OnClickListener actionClickListener = new TagCallClickListener(this);

    private View.OnClickListener defaultClickListener = new TagIntentClickListener(this);

    public ContactDataAdapter(ViewContactActivity activity, Context context, int layoutResId) {
        super(context, layoutResId);
        this.activity = activity;
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ViewContactViewHolder holder;
        // A newly inflated row gets its holder built and tagged. A recycled convertView already
        // carries one, so the cast below expects every row to come from this adapter's layout.
        if (convertView == null) {
            v = inflater.inflate(layoutResId, parent, false);
            bindViewHolder(v);
        } else {
            v = convertView;
        }

        holder = (ViewContactViewHolder) v.getTag();
        currentItem = (ViewContactEntry) getItem(position);


        int count = getCount();
        Log.e("Result", currentItem.getValue() + "  " + currentItem.getLabel() + "   " + currentItem.getMimeType());
        //标题赋值
        holder.labelText.setText(currentItem.getLabel());
        //内容的值
        holder.contentText.setText(currentItem.getValue());
        // Rows are recycled, so every visibility and listener that a phone row may have changed is
        // reset here before the type check.
        holder.rightView.setVisibility(View.GONE);

        //内容绑定的事件
        holder.rightView.setOnClickListener(defaultClickListener);


        holder.leftButton.setVisibility(View.GONE);

        holder.leftView.setVisibility(View.VISIBLE);
        holder.leftView.setOnClickListener(null);
        holder.locationText.setVisibility(View.GONE);
        holder.labelText.setVisibility(View.VISIBLE);

        // Rows with MIME "custom_ringtone" keep only the reset state above.
        if (!"custom_ringtone".equals(currentItem.getMimeType())) {
            holder.leftButton.setVisibility(View.GONE);
            holder.labelText.setVisibility(View.VISIBLE);
            holder.rightView.setVisibility(View.GONE);

            holder.leftView.setBackgroundDrawable(null);

            holder.contentText.setTextColor(activity.getResources().getColorStateList(
                    R.color.view_contact_content));
            if (Phone.CONTENT_ITEM_TYPE.equals(currentItem.getMimeType())) {

                // The location line appears only when the lookup returns a non-empty string;
                // otherwise it stays GONE from the reset.
                String numberWithoutArea = FixedPhoneUtils.lookupName(activity.getBaseContext(),
                        currentItem.getValue(), true, true, true);
                if (!TextUtils.isEmpty(numberWithoutArea)) {
                    holder.locationText.setVisibility(View.VISIBLE);
                    holder.locationText.setText(numberWithoutArea);
                }
                // Example with count 3: position 0 gets the top pair, 1 the middle drawable on
                // both views, 2 the bottom pair; a one-row list gets the single pair. Positions
                // count every entry, not only phone rows.
                if (position == 0) {
                    if (count == 1) {
                        holder.leftView.setBackgroundResource(R.drawable.single_item_left_bkg);
                        holder.callButton.setBackgroundResource(R.drawable.single_item_right_bkg);

                    } else {

                        holder.leftView.setBackgroundResource(R.drawable.top_item_left_bkg);
                        holder.callButton.setBackgroundResource(R.drawable.top_item_right_bkg);
                    }
                } else if (position == count - 1) {
                    holder.leftView.setBackgroundResource(R.drawable.bottom_item_left_bkg);
                    holder.callButton.setBackgroundResource(R.drawable.bottom_item_right_bkg);
                } else {
                    holder.leftView.setBackgroundResource(R.drawable.middle_item_bkg);
                    holder.callButton.setBackgroundResource(R.drawable.middle_item_bkg);
                }

                // Phone rows swap the label for the left button and show the right view, so the
                // number stands alone in the row.
                holder.leftButton.setVisibility(View.VISIBLE);
                holder.rightView.setVisibility(View.VISIBLE);
                holder.labelText.setVisibility(View.GONE);

                holder.leftView.setOnClickListener(actionClickListener);
                // Both tags hold the CharSequence just set in contentText, which is the entry's
                // value.
                holder.leftView.setTag(holder.contentText.getText());
                holder.rightView.setTag(holder.contentText.getText());
                holder.contentText.setTextColor(activity.getResources().getColorStateList(
                        R.color.text_color_black2));
            }
        }

        return v;
    }

    /**
     * Finds each child view once per inflated row, so recycled rows never repeat findViewById.
     */
    private void bindViewHolder(View v) {
        ViewContactViewHolder holder = new ViewContactViewHolder(activity);
        holder.infoLayout = v.findViewById(R.id.contact_info_layout);
        holder.labelText = (TextView) v.findViewById(R.id.text_label);
        holder.contentText = (TextView) v.findViewById(R.id.text_content);
        holder.leftView = v.findViewById(R.id.left_view);
        holder.rightView = v.findViewById(R.id.right_view);
        holder.leftButton = (ImageView) v.findViewById(R.id.left_btn);
        holder.locationText = (TextView) v.findViewById(R.id.location_info);
        holder.callButton = (ImageView) v.findViewById(R.id.right_btn);
        v.setTag(holder);
    }
}
