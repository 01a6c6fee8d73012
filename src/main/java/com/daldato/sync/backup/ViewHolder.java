/*
 * Caches the views of one list item; the three-slot arrays hold a view, a label and a count per
 * row.
 */
package com.daldato.sync.backup;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ViewHolder {
    
    RelativeLayout mRoot;
    ImageView mIcon;
    TextView mTitle;
    TextView mSubtitle;
    
    View mFooter;
    
    View mDivider;
    View[] mRowViews = new View[3];
    TextView[] mRowLabels = new TextView[3];
    TextView[] mRowCounts = new TextView[3];

}
