package cn.branonex.dratetia.ui.carcard.adapter;

import android.content.Context;

/** The scans of one card's plate: its owner sees who scanned it, others only when. */
public class ScanRecordsAdapter extends MyScanRecordsAdapter {

    private final boolean isOwner;

    public ScanRecordsAdapter(Context context, boolean isOwner, int timeWidth) {
        super(context, timeWidth);
        this.isOwner = isOwner;
    }

    @Override
    protected boolean showsScanner() {
        return isOwner;
    }
}
