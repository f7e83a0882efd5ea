/*
 * Holds a plain list of scan records and builds each row in code, with no layout file: a time
 * column of fixed width and a second text column. Callers fill the list through clearData and
 * addData, which do not call notifyDataSetChanged, so the caller must call it for the list to
 * redraw. Subclasses choose per adapter whether the second column shows the scanner's id by
 * overriding showsScanner.
 */
package cn.branonex.dratetia.ui.carcard.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.dratetia.model.carcard.ScanRecordModel;
import cn.branonex.dratetia.utils.TimeUtils;

/**
 * The rows of a plate's scan records: the scan time in a column of the given width, then the
 * scanner's id where the row shows it (showsScanner).
 */
public class MyScanRecordsAdapter extends BaseAdapter {

    protected final Context context;
    private final int timeWidth;
    /**
     * The live backing list; getDataList hands out this same list, so changes through it show up
     * in getCount and getView.
     */
    private final List<ScanRecordModel> dataList = new ArrayList<>();

    public MyScanRecordsAdapter(Context context, int timeWidth) {
        this.context = context;
        this.timeWidth = timeWidth;
    }

    public List<ScanRecordModel> getDataList() {
        return dataList;
    }

    public void clearData() {
        dataList.clear();
    }

    public void addData(List<ScanRecordModel> records) {
        dataList.addAll(records);
    }

    /**
     * This base adapter always leaves the scanner column empty; ScanRecordsAdapter overrides this
     * to show it to the card's owner.
     */
    protected boolean showsScanner() {
        return false;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public ScanRecordModel getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is assumed to be one this method built: a LinearLayout with the time
        // TextView at child 0 and the id TextView at child 1.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Padding scales with the time column, for example a width of 200 px gives 20 px on
            // every side.
            int padding = timeWidth / 10;
            row.setPadding(padding, padding, padding, padding);
            row.addView(new TextView(context), new LinearLayout.LayoutParams(timeWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.addView(new TextView(context));
        }
        ScanRecordModel record = getItem(position);
        ((TextView) row.getChildAt(0)).setText(TimeUtils.formatTime(record.getCtime()));
        ((TextView) row.getChildAt(1)).setText(showsScanner() ? record.getUid() : "");
        return row;
    }
}
