/*
 * Looks up the three label views and three content views of one detail group once, when the object
 * is built, so later code can fill them without searching the layout again.
 */
package com.daldato.contacts;

import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The three label and value rows of one detail group on the card tab.
 */
class PersonalCardGroupViews {
    TextView label1;
    TextView label2;
    TextView label3;
    TextView content1;
    TextView content2;
    TextView content3;

    /**
     * The fragment argument is not kept; a view is found only when its id is inside the given
     * group, otherwise that field stays null.
     */
    PersonalCardGroupViews(PersonalCardFragment fragment, RelativeLayout group) {
        label1 = (TextView) group.findViewById(R.id.personal_card_detail_group_label_1);
        label2 = (TextView) group.findViewById(R.id.personal_card_detail_group_label_2);
        label3 = (TextView) group.findViewById(R.id.personal_card_detail_group_label_3);
        content1 = (TextView) group.findViewById(R.id.personal_card_detail_group_content_1);
        content2 = (TextView) group.findViewById(R.id.personal_card_detail_group_content_2);
        content3 = (TextView) group.findViewById(R.id.personal_card_detail_group_content_3);
    }
}
