/*
 * Shows one video cell in a three-column grid, either for an existing history file passed to
 * setFile or for a recording task passed to bindItem, which converts the task's video into a cache
 * output path through VideoPlayManager's transcoder. Transcoder callbacks only change state and
 * post BusEvent2 events; onEvent, registered only while the view is attached, applies them to the
 * child views on the main thread. The events carry no sender, so every attached cell receives each
 * one. The owner reads the state and errorInfo to learn whether the cell is busy, done or failed
 * and why, and calls reset to stop a running transcode and clear the task before reuse.
 */
package cn.branonex.dratetia.ui.forum.video.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.common.file.VideoCacheDirs;
import cn.branonex.dratetia.event.BusEvent2;
import cn.branonex.dratetia.ui.forum.video.TransVideoProgress;
import cn.branonex.dratetia.ui.forum.video.widget.model.HistoryVideo;
import cn.branonex.dratetia.ui.forum.video.widget.model.RecordTask;

import com.dratetia.libraries.clvideo.VideoPlayManager;
import com.dratetia.libraries.clvideo.callback.VideoConvertListener;
import com.dratetia.support.image.ImageConfig;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.clutils.util.DeviceUtil;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordVideoItemView extends RelativeLayout {

    public ImageView deleteView;
    public ImageView thumbView;
    public TextView timeView;
    public TextView tipsView;
    public TextView lengthView;
    public View timeLayout;
    public TransVideoProgress transProgress;

    /**
     * Output path of the current transcode; after a result of 1 it is replaced with the source
     * path, and it is null when no task is bound.
     */
    private String transPath = null;
    private RecordTask videoItem = null;
    private HistoryVideo videoFile = null;
    // 0: idle, 1: transcoding, 2: failed, 3: done
    private AtomicInteger state = new AtomicInteger(0);
    /**
     * Time of the last posted progress event, used to thin out progress updates; reset to 0 when a
     * transcode begins.
     */
    private long lastProgressTime = 0;
    /**
     * Null while there is no failure; each failure path sets a message and a type code (1 for
     * size, 2 for a start failure, 3 for a converter error) and a successful end clears it.
     */
    private ErrorInfo errorInfo = null;

    public RecordVideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    public RecordVideoItemView(Context context) {
        this(context, null);
    }

    public RecordVideoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_video_choose_layout, this);

        deleteView = (ImageView) findViewById(R.id.item_del);
        thumbView = (ImageView) findViewById(R.id.item_img);
        timeView = (TextView) findViewById(R.id.item_time);
        tipsView = (TextView) findViewById(R.id.item_tips);
        lengthView = (TextView) findViewById(R.id.send_video_view_length);
        timeLayout = findViewById(R.id.video_record_time_layout);
        transProgress = (TransVideoProgress) findViewById(R.id.send_video_trans_progress);

        // The thumbnail takes a third of the screen width minus 30dp, at a 4:3 ratio: with a
        // 1080px screen and 30dp equal to 90px, width is (1080 - 90) / 3 = 330 and height is 330 /
        // 4 * 3 = 247.5, cast to 247.
        Pair<Integer, Integer> screeenSize = DeviceUtil.getScreenSize(getContext());
        float width = (screeenSize.first - DensityUtils.dp2px(30.0F)) / 3f;
        RelativeLayout.LayoutParams params = (LayoutParams) thumbView.getLayoutParams();
        params.width = (int) (width);
        params.height = (int) (width / 4f * 3);
        thumbView.setLayoutParams(params);

        // The cell itself is sized to a third by a quarter of the screen width, 360 by 270 for a
        // 1080px screen, creating params when none are set yet.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(screeenSize.first / 3, screeenSize.first / 4);
        } else {
            layoutParams.width = screeenSize.first / 3;
            layoutParams.height = screeenSize.first / 4;
        }
        setLayoutParams(layoutParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registering only while attached keeps detached cells from receiving transcode events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BusEvent2 event) {
        if (event.type == 13002) {
            this.transProgress.setVisibility(View.VISIBLE);
            this.lengthView.setText("视频转码中...");
        }

        if (event.type == 13003) {
            // The progress payload is the percent posted by OnProcessEvent, unboxed from the
            // event's data.
            this.transProgress.setProgress((Integer) event.data);
        }

        // Only a cell that still has a transPath shows the result; a cell that was reset or never
        // bound ignores it.
        if (event.type == 13005 && !TextUtils.isEmpty(this.transPath)) {
            this.transProgress.setVisibility(View.GONE);
            ImageLoader.displayImage(getContext(), new ImageConfig.Builder()
                    .url(Uri.fromFile(new File(this.transPath)).toString())
                    .into(this.thumbView)
                    .placeholderRes(R.drawable.video_history_item_default_pic)
                    .centerCrop()
                    .build());

            int time = VideoPlayManager.getInstance().getTime(this.transPath);
            // Integer division truncates, so 15400 becomes 15.
            time = time / 1000;

            this.timeView.setText(String.valueOf(time));

            String fileSize = Formatter.formatFileSize(getContext(), new File(this.transPath).length());
            this.lengthView.setText(fileSize);

            VideoPlayManager.getInstance().closeTranscodeMP4File();
        }

        if (event.type == 13004){
            this.transProgress.setVisibility(View.GONE);
            this.lengthView.setText("暂不支持发表此格式的视频");
            // Type 3 marks a failure reported by the converter through OnErrEvent, which already
            // set the state to failed.
            errorInfo = new ErrorInfo("暂不支持发表此格式的视频");
            errorInfo.type = 3;
            VideoPlayManager.getInstance().closeTranscodeMP4File();
        }

        // When the player finishes loading, a task that bindItem left waiting in state 1 now
        // starts, and a history cell fills in the duration that setFile could not read before.
        if (event.type == 23002){
            if (isTranscoding()) {
                startTranscode();
            }
            if (videoFile != null) {
                int time = VideoPlayManager.getInstance().getTime(videoFile.getPath());
                time = time / 1000;

                this.timeView.setText(String.valueOf(time));
            }
        }

        if (event.type == 23003){
            this.lengthView.setText("插件加载失败,请检查您的网络设置\n若网络已打开，点击重新加载");
        }

        if (event.type == 23001){
            this.lengthView.setText("正在加载小视频插件");
        }

    }

    /**
     * An empty path is ignored and leaves the cell's previous contents in place.
     */
    public void setFile(HistoryVideo file) {
        if (!TextUtils.isEmpty(file.getPath())) {
            this.videoFile = file;
            // Duration can only be read once the player is ready; otherwise loading is started and
            // the time is filled in later by the 23002 event.
            if (VideoPlayManager.getInstance().checkInit()) {
                int time = VideoPlayManager.getInstance().getTime(file.getPath());
                time = time / 1000;

                this.timeView.setText(String.valueOf(time));
            } else {
                VideoPlayManager.getInstance().loadAndInit(getContext());
            }
            ImageLoader.displayImage(getContext(), new ImageConfig.Builder()
                    .url(Uri.fromFile(new File(file.getPath())).toString())
                    .into(this.thumbView)
                    .placeholderRes(R.drawable.video_history_item_default_pic)
                    .centerCrop()
                    .build());

            transProgress.setVisibility(View.GONE);

            String fileSize = Formatter.formatFileSize(getContext(), new File(file.getPath()).length());
            this.lengthView.setText(fileSize);
        }
    }

    /**
     * 绑定录制任务并开始转码
     *
     * @param item 一条任务item
     */
    public void bindItem(RecordTask item) {
        // Each call picks a new output path and replaces the previous task without stopping a
        // transcode already running.
        this.videoItem = item;

        this.transPath = VideoCacheDirs.getTransOutputPath(getContext());

        this.timeView.setText(String.valueOf(item.getDuration() / 1000));
        ImageLoader.displayImage(this.thumbView.getContext(), new ImageConfig.Builder()
                .url(item.getThumbUrl())
                .into(this.thumbView)
                .placeholder(new ColorDrawable(0xffe9e9e9))
                .centerCrop()
                .build());
        File file = new File(item.getPath());
        // 200 * 1024 * 1024 is 209715200 bytes; a missing file or one at or above that size fails
        // at once with error type 1 and never starts transcoding.
        if (file.exists() && file.length() < 200 * 1024 * 1024) {
            if (VideoPlayManager.getInstance().checkInit()) {
                startTranscode();
            } else {
                // State 1 is set before the player is ready so that the 23002 event knows this
                // cell is waiting to start.
                state.set(1);
                VideoPlayManager.getInstance().loadAndInit(getContext());
            }
        } else {
            state.set(2);
            this.transProgress.setVisibility(View.GONE);
            this.lengthView.setText("暂不支持发表大于200M的视频");
            errorInfo = new ErrorInfo("暂不支持发表大于200M的视频");
            errorInfo.type = 1;
        }
    }

    private void startTranscode() {
        // Without a task or an output path there is nothing to convert, and the state is left
        // unchanged.
        if (videoItem == null || TextUtils.isEmpty(transPath)) {
            return;
        }
        // Marked as transcoding before the call so isTranscoding is already true while the
        // callbacks run.
        state.set(1);
        int openCode = VideoPlayManager.getInstance().startTranscodeMP4File(videoItem.getPath(), transPath, new VideoConvertListener() {
            @Override
            public int OnBeginEvent(int type, int result, int mode, long size, byte[] values) {
                lastProgressTime = 0;
                EventBus.getDefault().post(new BusEvent2().setType(13002));
                return 1;
            }

            @Override
            public int OnProcessEvent(int percent) {
                long now = System.currentTimeMillis();
                // throttle progress events
                if (now - lastProgressTime > 1500) {
                    lastProgressTime = now;
                    EventBus.getDefault().post(new BusEvent2().setType(13003).setData(percent));
                }
                return 1;
            }

            @Override
            public void OnErrEvent(int errCode) {
                state.set(2);
                EventBus.getDefault().post(new BusEvent2().setType(13004));
            }

            @Override
            public void OnEndEvent(int result) {
                // Results above 0 other than 3 count as success; 0, negative values and 3 only set
                // the failed state, with no event posted and no errorInfo set.
                if (result > 0 && result != 3) {
                    if (result == 1) {
                        // With result 1 the source file itself becomes the displayed and returned
                        // path instead of the output file.
                        transPath = videoItem.getPath();
                    }
                    state.set(3);
                    errorInfo = null;
                    EventBus.getDefault().post(new BusEvent2().setType(13005));
                } else {
                    state.set(2);
                }
            }
        }, Integer.MAX_VALUE, 20971520);
        // A non-zero code means the transcode did not open, so the cell fails synchronously with
        // error type 2 and closes the transcoder.
        if (openCode != 0) {
            state.set(2);
            this.transProgress.setVisibility(View.GONE);
            this.lengthView.setText("视频转码失败...");
            VideoPlayManager.getInstance().closeTranscodeMP4File();
            errorInfo = new ErrorInfo("视频转码失败,未知错误");
            errorInfo.type = 2;
        }
    }

    /**
     * The transcoder is closed only when the player is ready and this cell is transcoding;
     * videoFile is left as it is.
     */
    public void reset() {
        if (VideoPlayManager.getInstance().checkInit() && isTranscoding()) {
            VideoPlayManager.getInstance().closeTranscodeMP4File();
        }
        state.set(0);
        videoItem = null;
        transPath = null;
        errorInfo = null;
    }

    public String getTransPath() {
        return transPath;
    }

    public void setTransPath(String transPath) {
        this.transPath = transPath;
    }

    /**
     * Also true while a task waits for the player to load, since bindItem sets state 1 in that
     * case.
     */
    public boolean isTranscoding() {
        return state.get() == 1;
    }

    /**
     * True only after OnEndEvent reported success.
     */
    public boolean isTranscodeDone() {
        return state.get() == 3;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    /**
     * Reason for the cell's last failure, with the type codes listed on the errorInfo field.
     */
    public static class ErrorInfo {
        public String message;
        public int type;

        public ErrorInfo(String message) {
            this.message = message;
        }
    }
}
