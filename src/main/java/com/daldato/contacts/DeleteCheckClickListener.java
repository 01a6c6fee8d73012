package com.daldato.contacts;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

/**
 * Toggles one favorite's delete selection and keeps the activity's checked count, item list and
 * count label in step.
 */
class DeleteCheckClickListener implements OnClickListener {
    final FavoriteContactItemView holder;

    DeleteCheckClickListener(FavoriteContactItemView holder) {
        this.holder = holder;
    }

    public void onClick(View view) {
        holder.checked = !holder.checked;
        if (holder.checked) {
            holder.activity.checkedCount++;
        } else {
            holder.activity.checkedCount--;
        }
        // Column 2 rows live in secondaryItems; any other column maps to primaryItems. Both lists
        // are indexed by row.
        if (holder.column == 2) {
            ((FavoriteEntry) holder.activity.secondaryItems.get(holder.row)).setSelected(holder.checked);
        } else {
            ((FavoriteEntry) holder.activity.primaryItems.get(holder.row)).setSelected(holder.checked);
        }
        holder.activity.checkedCountView.setText(holder.activity.getCheckedCountText());
        ((ImageView) view.findViewById(R.id.check_view))
                .setImageResource(holder.checked ? R.drawable.icon_delete_conv_check
                        : R.drawable.icon_delete_conv_uncheck);
    }
}
