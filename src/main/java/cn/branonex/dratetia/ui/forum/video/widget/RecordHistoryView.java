/*
 * A panel that lists recorded videos from the history cache directory in a three-column grid and
 * lets the user close it or switch the list into edit mode. loadHistory builds the list and
 * creates the adapter, so it must run before addRecord or the edit button touch the adapter. The
 * close button and edit button do not call the host directly: they post BusEvent2 events with type
 * codes that other subscribers react to. Detaching from the window scrolls back to the top, leaves
 * edit mode and resets the label, so the panel reopens in its default state.
 */
package cn.branonex.dratetia.ui.forum.video.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.common.file.VideoCacheDirs;
import cn.branonex.dratetia.event.BusEvent2;
import cn.branonex.dratetia.ui.forum.video.widget.adapter.HistoryAdapter;
import cn.branonex.dratetia.ui.forum.video.widget.model.HistoryVideo;

import com.dratetia.libraries.clvideo.VideoPlayManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecordHistoryView extends RelativeLayout {

    private View closeButton;
    private TextView editButton;
    private RecyclerView recyclerView;
    /**
     * Null until loadHistory runs; each call replaces it with a new adapter over a fresh list.
     */
    private HistoryAdapter adapter;

    public RecordHistoryView(Context context) {
        this(context, null);
    }

    public RecordHistoryView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Inflates the panel into this view and looks up its children, so the ids must exist in that
     * layout; the grid stays empty until loadHistory is called.
     */
    public RecordHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(getContext(), R.layout.layout_record_video_history, this);

        closeButton = findViewById(R.id.video_history_close);
        editButton = (TextView) findViewById(R.id.video_history_edit);
        recyclerView = (RecyclerView) findViewById(R.id.video_history_layout);

        setupClickListeners();
    }

    /**
     * Rebuilds the whole list on each call rather than merging, so calling it twice drops anything
     * added through addRecord since the last load.
     */
    public void loadHistory() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);

        List<HistoryVideo> list = new ArrayList<>();
        File file = VideoCacheDirs.getHistoryDir(getContext());
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                // newest files last on disk, shown first
                for (int i = files.length - 1; i >= 0; i--) {
                    File f = files[i];
                    int time = VideoPlayManager.getInstance().getTime(f.getAbsolutePath());
                    // Files for which the player reports no positive time are skipped, so a
                    // missing or unreadable directory entry never reaches the adapter.
                    if (time > 0) {
                        HistoryVideo video = new HistoryVideo();
                        video.setPath(f.getAbsolutePath());
                        list.add(video);
                    }
                }
            }
        }

        adapter = new HistoryAdapter(getContext(), list);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
    }

    private void setupClickListeners() {
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is left to whichever subscriber handles type 3002; the view itself stays
                // attached.
                EventBus.getDefault().post(new BusEvent2().setType(3002));
            }
        });
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode();
            }
        });
    }

    /**
     * Adds a single newly recorded file without reloading the directory, using the same
     * positive-time check as loadHistory, then scrolls so the new item is visible.
     */
    public void addRecord(String path) {
        int time = VideoPlayManager.getInstance().getTime(path);
        if (time > 0) {
            HistoryVideo video = new HistoryVideo();
            video.setPath(path);
            adapter.addVideo(video);
            scrollToTop();
        }
    }

    private void scrollToTop() {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so this check holds for the grid set in
        // loadHistory and jumps to position 0 with no offset.
        if (lm instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) lm;
            layoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    private void toggleEditMode() {
        adapter.toggleEditMode();
        // The old label is read before it is replaced, so both choices below use it: with the
        // label "编辑" the button shows "完成" and type 3000 is posted, otherwise it returns to "编辑"
        // and 3001 is posted.
        String text = editButton.getText().toString();
        editButton.setText(TextUtils.equals(text, "编辑") ? "完成" : "编辑");
        BusEvent2 event2 = new BusEvent2();
        EventBus.getDefault().post(event2.setType(TextUtils.equals(text, "编辑") ? 3000 : 3001));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        scrollToTop();
        // The adapter can still be null here if loadHistory never ran.
        if (adapter != null) {
            adapter.setEditMode(false);
        }
        // Restores the label and posts 3001 even when edit mode was already off, so subscribers
        // always see edit mode ended.
        editButton.setText("编辑");
        BusEvent2 event2 = new BusEvent2();
        EventBus.getDefault().post(event2.setType(3001));
    }
}
