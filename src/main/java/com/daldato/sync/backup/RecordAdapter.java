/*
 * Fills each list row from a SyncDeviceInfo and reuses rows through a ViewHolder stored in the
 * view tag by initViewHolder. The item's type field is a bit mask that decides which of the three
 * counts are shown; unset bits show "0". When the list has more than one entry, the row's position
 * picks one of three decoration views. Row and icon clicks go to ItemSelectListener and
 * ItemNoteClickListener, which are built from this adapter and the item. The adapter also has a
 * connectivity check and a no-network dialog that never stacks a second copy over one already
 * showing.
 */
package com.daldato.sync.backup;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldato.contacts.R;
import com.daldato.sync.model.SyncDeviceInfo;
import com.daldato.sync.util.SyncAlertDialog;
import com.daldato.sync.util.SyncAlertDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Binds SyncDeviceInfo backup records to rows showing date, time and the contacts, SMS and call log
 * counts.
 */
public class RecordAdapter extends ArrayAdapter {

    /**
     * Formats the creation time as year/month/day for the title.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    // 时间样式
    private SimpleDateFormat timeFormat = new SimpleDateFormat("a hh:mm");
    Context context;

    int layoutRes;
    /**
     * Set only when a positive size is passed, otherwise left at 0.
     */
    float textSize;
    Handler handler;

    /**
     * The last dialog built by showNoNetworkDialog, checked so a second one is not opened while it
     * shows.
     */
    private SyncAlertDialog dialog;
    LayoutInflater inflater;

    public RecordAdapter(Context context, Handler handler, float size,
            ArrayList<SyncDeviceInfo> list) {
        super(context, R.layout.backup_list_item, list);
        this.context = context;
        this.inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutRes = R.layout.backup_list_item;
        if (size > 0) {
            this.textSize = size;
        }
        this.handler = handler;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View v = convertView;
        // "ViewHolder" sample code
        if (v == null) {
            v = inflater.inflate(R.layout.backup_list_item, parent, false);
            // A new row gets its holder here; a recycled row already carries one in its tag.
            initViewHolder(v);
        }
        ViewHolder coder = (ViewHolder)v.getTag();

        // 控制其分割线
        int count = getCount();
        // With a single row no decoration view is changed, so a recycled row keeps the visibility
        // it had before.
        if (count > 1) {
            for (View rowView : coder.mRowViews) {
                rowView.setVisibility(View.GONE);
            }
            // The first row shows index 1, the last row index 2 and any middle row index 0; e.g.
            // with 3 rows, positions 0, 1 and 2 show indices 1, 0 and 2.
            if (pos == 0) {
                coder.mRowViews[1].setVisibility(View.VISIBLE);
                Log.d("BackupAndRestoreArrayAdapter", "view bottom position = "
                        + pos);
            } else if (pos == count - 1) {
                coder.mRowViews[2].setVisibility(View.VISIBLE);
                Log.d("BackupAndRestoreArrayAdapter", "view head position = "
                        + pos);
            } else {
                coder.mRowViews[0].setVisibility(View.VISIBLE);
                Log.d("BackupAndRestoreArrayAdapter", "view all position = "
                        + pos);
            }
        }

        TextView titleText = coder.mTitle;
        TextView subtitleText = coder.mSubtitle;
        TextView[] labels = coder.mRowLabels;
        TextView[] counts = coder.mRowCounts;
        RelativeLayout mroot = coder.mRoot;
        SyncDeviceInfo item = (SyncDeviceInfo)super.getItem(pos);
        long createAt = item.createAt;

        // DateFormat.format takes the boxed long as milliseconds since the epoch.
        String mdate = dateFormat.format(createAt);
        String mtime = timeFormat.format(createAt);
        int locked = item.locked;
        if (locked > 0) {
        }
        // record 条目对象所含字段
        int flags = item.type;
        titleText.setText(mdate);
        subtitleText.setText(mtime);

        // 类型标志
        boolean hasContact = ((flags % 2) > 0);
        boolean hasSms = ((flags >> 1) % 2 > 0);
        boolean hasCall = ((flags >> 2) % 2 > 0);
        // 类型分别的总记录数量
        labels[0].setText(R.string.backup_contact);
        if (hasContact) {
            counts[0].setText(String.valueOf(item.contactCount));
        } else {
            counts[0].setText("0");
        }
        labels[1].setText(R.string.backup_sms);
        if (hasSms) {
            counts[1].setText(String.valueOf(item.smsCount));
        } else {
            counts[1].setText("0");
        }
        labels[2].setText(R.string.backup_calllog);
        if (hasCall) {
            counts[2].setText(String.valueOf(item.callLogCount));
        } else {
            counts[2].setText("0");
        }

        // 点击注册监听器
        ItemSelectListener selectListener = new ItemSelectListener(
                this, item);
        mroot.setOnClickListener(selectListener);
        ItemNoteClickListener noteClickListener = new ItemNoteClickListener(this, item);
        coder.mIcon.setOnClickListener(noteClickListener);
        return v;
    }

    /**
     * Array slot i of the labels and counts holds the views whose id ends in i+1: 0 is contacts, 1
     * SMS and 2 call log, in the order getView fills them.
     */
    public static void initViewHolder(View v) {
        ViewHolder coder = new ViewHolder();
        coder.mRoot = (RelativeLayout)v.findViewById(R.id.rlt_restore);
        coder.mDivider = v.findViewById(R.id.backup_data_div_line_1);
        coder.mFooter = v.findViewById(R.id.backup_data_div_line_2);

        coder.mRowViews[0] = v.findViewById(R.id.verticalView1);
        coder.mRowViews[1] = v.findViewById(R.id.verticalView2);
        coder.mRowViews[2] = v.findViewById(R.id.verticalView3);

        coder.mTitle = (TextView)v.findViewById(R.id.backup_date_view);
        coder.mSubtitle = (TextView)v.findViewById(R.id.backup_time_view);
        coder.mRowLabels[0] = (TextView)v.findViewById(R.id.backup_data_1);
        coder.mRowCounts[0] = (TextView)v
                .findViewById(R.id.backup_data_1_count);
        coder.mRowLabels[1] = (TextView)v.findViewById(R.id.backup_data_2);
        coder.mRowCounts[1] = (TextView)v
                .findViewById(R.id.backup_data_2_count);
        coder.mRowLabels[2] = (TextView)v.findViewById(R.id.backup_data_3);
        coder.mRowCounts[2] = (TextView)v
                .findViewById(R.id.backup_data_3_count);
        coder.mIcon = (ImageView)v.findViewById(R.id.restore_button);
        v.setTag(coder);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void showNoNetworkDialog() {
        // A new dialog is built only when none exists yet or the previous one is no longer
        // showing.
        if (dialog == null || !dialog.isShowing()) {
            SyncAlertDialogBuilder builder = new SyncAlertDialogBuilder(context);
            builder.setErrorTitle(R.string.dlg_no_net_title);
            builder.setMessage(R.string.dlg_no_net_msg);
            builder.setPositiveButton(R.string.dlg_button_check_network, new WirelessSettingsListener(this));
            builder.setNegativeButton(R.string.dlg_no, new DismissDialogListener(this));
            dialog = builder.create();
            dialog.show();
        }
    }

    final boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives a null info and so false; a network that is still connecting
        // counts as available.
        return info != null && info.isConnectedOrConnecting();
    }

}
