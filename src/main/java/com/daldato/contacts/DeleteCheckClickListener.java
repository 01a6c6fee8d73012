/*
 * Flips the check state of one favorite or recommended contact row on tap. It keeps the activity's
 * selectedCount, the matching entry's selected flag, the confirm button label and the check icon
 * in step.
 */
package com.daldato.contacts;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

class DeleteCheckClickListener implements OnClickListener {
    final FavoriteContactItemView holder;

    DeleteCheckClickListener(FavoriteContactItemView holder) {
        this.holder = holder;
    }

    public void onClick(View view) {
        // The count moves by exactly one per tap, in the same direction as the flip of checked.
        holder.checked = !holder.checked;
        if (holder.checked) {
            holder.activity.selectedCount++;
        } else {
            holder.activity.selectedCount--;
        }
        // Column 2 rows live in favoriteContacts; any other column maps to recommendedContacts. Both lists
        // are indexed by row.
        if (holder.column == 2) {
            ((FavoriteEntry) holder.activity.favoriteContacts.get(holder.row)).setSelected(holder.checked);
        } else {
            ((FavoriteEntry) holder.activity.recommendedContacts.get(holder.row)).setSelected(holder.checked);
        }
        // The label is refreshed after selectedCount changes, so getButtonLabel sees the new
        // count.
        holder.activity.confirmAddButton.setText(holder.activity.getButtonLabel());
        ((ImageView) view.findViewById(R.id.check_view))
                .setImageResource(holder.checked ? R.drawable.icon_delete_conv_check
                        : R.drawable.icon_delete_conv_uncheck);
    }
}
