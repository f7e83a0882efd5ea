/*
 * Builds a panel that lists recorded videos in a three-column grid and broadcasts user actions as
 * ActionEvent codes on the default EventBus. loadHistory scans the record directory, keeps the
 * files for which VideoPlayManager reports a positive time, and installs the adapter that
 * addRecord and the edit toggle later rely on. The edit button switches its label between "编辑" and
 * "完成". Detaching from the window resets both the label and the adapter, and posts the same code
 * that leaving edit mode posts.
 */
package com.branonex.libries.topic.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clvideo.VideoPlayManager;
import com.branonex.libries.send.R;
import com.branonex.libries.send.util.RecordFileUtils;
import com.branonex.libries.topic.widget.adapter.RecordHistoryAdapter;
import com.branonex.libries.topic.widget.event.ActionEvent;
import com.branonex.libries.topic.widget.model.RecordFileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频列表
 */
public class RecordHistoryView extends RelativeLayout {

    /**
     * Created only by loadHistory; addRecord and toggleEditMode use it without a null check, so
     * loadHistory must run first.
     */
    private RecordHistoryAdapter historyAdapter;

    private View closeButton;

    private TextView editButton;

    private RecyclerView recyclerView;

    public RecordHistoryView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RecordHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(getContext(), R.layout.cs_layout_record_video_history, this);

        closeButton = findViewById(R.id.cs_video_history_close);
        editButton = findViewById(R.id.cs_video_history_edit);
        recyclerView = findViewById(R.id.cs_video_history_layout);
        bindClicks();
    }

    /**
     * The label is read before it changes, so the new text and the posted code both come from the
     * old state: "编辑" becomes "完成" and posts 3000, and anything else becomes "编辑" and posts 3001.
     */
    private void toggleEditMode() {
        historyAdapter.toggleAddButton();
        String text = editButton.getText().toString();
        editButton.setText(TextUtils.equals(text, "编辑") ? "完成" : "编辑");
        ActionEvent event = new ActionEvent();
        event.setCode(TextUtils.equals(text, "编辑") ? 3000 : 3001);
        EventBus.getDefault().post(event);
    }

    private void bindClicks() {
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing keeps no state here; it only posts code 3002 for whoever listens on the
                // bus.
                ActionEvent event = new ActionEvent();
                event.setCode(3002);
                EventBus.getDefault().post(event);
            }
        });
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode();
            }
        });
    }

    public void loadHistory() {
        // A fresh layout manager and adapter are installed on every call, so calling again
        // rebuilds the list rather than adding to it.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);

        List<RecordFileItem> files = new ArrayList<>();
        File dir = RecordFileUtils.getRecordDir(getContext());
        if (dir.exists()) {
            // listFiles returns null when the directory cannot be read, and the check below treats
            // that like an empty directory.
            File[] list = dir.listFiles();
            if (list != null && list.length > 0) {
                // Walks the array from its last entry to its first, so the adapter receives files
                // in the reverse of listing order.
                for (int i = list.length - 1; i >= 0; i--) {
                    File file = list[i];
                    long time = VideoPlayManager.getInstance().getTime(file.getAbsolutePath());
                    // Files for which getTime returns zero or less are skipped and never appear in
                    // the grid.
                    if (time > 0) {
                        RecordFileItem fileItem = new RecordFileItem();
                        fileItem.setPath(file.getAbsolutePath());
                        files.add(fileItem);
                    }
                }
            }
        }

        historyAdapter = new RecordHistoryAdapter(getContext(), files);
        recyclerView.setAdapter(historyAdapter);
        recyclerView.setHasFixedSize(true);
    }

    private void scrollToTop() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so the grid set by loadHistory passes
        // this check; before loadHistory the manager is null and nothing scrolls.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            linearLayoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Returns the panel to a non-editing state whenever it leaves the window: top of the list,
        // add button shown, label back to "编辑", and code 3001 posted as when editing ends.
        scrollToTop();
        if (historyAdapter != null) {
            historyAdapter.setAddButtonHidden(false);
        }
        editButton.setText("编辑");

        ActionEvent event = new ActionEvent();
        event.setCode(3001);
        EventBus.getDefault().post(event);
    }

    public void addRecord(String path) {
        // Same filter as loadHistory: a path without a positive time is ignored; otherwise it goes
        // to the adapter and the list scrolls back to position 0.
        long time = VideoPlayManager.getInstance().getTime(path);
        if (time > 0) {
            RecordFileItem fileItem = new RecordFileItem();
            fileItem.setPath(path);
            historyAdapter.addFile(fileItem);
            scrollToTop();
        }
    }
}
