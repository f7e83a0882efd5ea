/*
 * Shows one item of the recorded-video history, a thumbnail with its duration in seconds, and can
 * switch into an inline video preview. setFile must come before startPreview, which also needs the
 * thumbnail laid out; it puts a SurfaceView behind the other children, grows it a few pixels
 * through setWh and then starts playback on it. stopPreview undoes all of this and also runs when
 * the view leaves the window. While attached, the view listens on the default EventBus to show or
 * hide its delete button.
 */
package cn.branonex.dratetia.ui.forum.video.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.event.BusEvent2;
import cn.branonex.dratetia.ui.forum.video.widget.model.HistoryVideo;
import com.dratetia.support.clutils.utils.DensityUtils;

import com.dratetia.libraries.clvideo.VideoPlayManager;
import com.dratetia.support.clutils.utils.ScreenUtils;
import com.dratetia.support.image.ImageConfig;
import com.dratetia.support.image.ImageHelper;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 录制历史条目
 */
public class RecordHistoryItemView extends RelativeLayout{
    private boolean playing;
    private HistoryVideo videoItem;
    /**
     * -1 while nothing plays; otherwise holds the id that playback returned, used by stopPreview.
     */
    private int playId = -1;
    public ImageView delButton;
    public ImageView thumbView;
    public TextView timeText;
    public TextView tipsText;
    public View timeLayout;
    public SurfaceView surfaceView;
    /**
     * Last animated growth applied to the surface's width and height, so setWh adds only the
     * difference.
     */
    private int currentWh = 0;
    private int lastHeight = 0;
    /**
     * Copy of the thumbnail's size, taken on the first preview and used to restore the surface.
     */
    private LayoutParams originalParams = null;
    private ObjectAnimator wiggleAnimator;

    public RecordHistoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public RecordHistoryItemView(Context context) {
        this(context, null);
    }

    public RecordHistoryItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_record_history_item, this);
        delButton = (ImageView) findViewById(R.id.item_del);
        thumbView = (ImageView) findViewById(R.id.item_img);
        timeText = (TextView) findViewById(R.id.item_time);
        tipsText = (TextView) findViewById(R.id.item_tips);
        timeLayout = findViewById(R.id.video_record_time_layout);

        Pair<Integer, Integer> wh = ScreenUtils.getScreenSize(getContext());
        // A third of the screen width less 30dp, at 4:3: a 1080px screen at density 3 gives (1080
        // - 90) / 3 = 330 wide, 247 high.
        float itemWidth = (wh.first - DensityUtils.dip2px(getContext(), 30.0F)) / 3f;
        LayoutParams params = (LayoutParams) thumbView.getLayoutParams();
        params.width = (int) itemWidth;
        params.height = (int) (itemWidth / 4 * 3);
        thumbView.setLayoutParams(params);

        // The item itself is a third of the screen wide and a quarter high, 360x270 on a 1080px
        // screen.
        ViewGroup.LayoutParams rootParams = getLayoutParams();
        if (rootParams == null) {
            rootParams = new ViewGroup.LayoutParams(wh.first / 3, wh.first / 4);
        } else {
            rootParams.width = wh.first / 3;
            rootParams.height = wh.first / 4;
        }
        setLayoutParams(rootParams);
    }

    public void setFile(HistoryVideo  item) {
        this.videoItem = item;
        ImageHelper.display(getContext(), new ImageConfig.Builder()
                .url(Uri.fromFile(new File(item.getPath())).toString())
                .into(thumbView).placeholder(R.drawable.video_history_item_default_pic)
                .applyDefaults().build());
        // The duration is in milliseconds and is cut to whole seconds, so 2999 ms shows as 2.
        int time = VideoPlayManager.getInstance().getTime(item.getPath()) / 1000;
        timeText.setText(String.valueOf(time));

    }

    public void startPreview() {
        // With no item or a thumbnail not yet laid out there is nothing to size or play, so the
        // preview does not start.
        if (videoItem == null || thumbView.getWidth() == 0) {
            return;
        }
        //创建SurfaceView
        if (originalParams == null) {
            originalParams = new LayoutParams(thumbView.getLayoutParams());
        }
        if (surfaceView == null) {
            surfaceView = new SurfaceView(getContext());
            Pair<Integer, Integer> wh = ScreenUtils.getScreenSize(getContext());
            float itemWidth = (wh.first - DensityUtils.dip2px(getContext(), 30.0F)) / 3f;
            // The surface starts at the thumbnail's size, centered, so the animation grows it out
            // from the middle.
            LayoutParams scParams = new LayoutParams((int) itemWidth, (int) (itemWidth / 4 * 3));
            scParams.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);
            surfaceView.setLayoutParams(scParams);
            surfaceView.setBackgroundResource(R.drawable.video_surface_corner);
        }

        // The surface is detached from any old parent first, because addView throws for a child
        // that already has one.
        if (surfaceView.getParent() != null && surfaceView.getParent() instanceof ViewGroup) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        // Index 0 draws the surface behind the thumbnail, texts and delete button.
        addView(surfaceView, 0);

        // Reset so the animation's first setWh step adds from zero.
        currentWh = 0;
        lastHeight = 0;
        if (wiggleAnimator == null) {
            // ObjectAnimator drives the "wh" property by calling setWh with values from 0 to 10dp
            // over 500 ms.
            wiggleAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                    PropertyValuesHolder.ofInt("wh", 0, DensityUtils.dip2px(getContext(), 10.0F)));
            wiggleAnimator.setDuration(500);
        }
        // A listener is added on each start and stays until stopPreview removes all of them.
        wiggleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                                                // Playback begins only after the growth animation
                                                // ends, and its id is kept for stopping.
                                                playId = VideoPlayManager.getInstance().playForeverSilence(surfaceView.getHolder().getSurface(),
                                                        videoItem.getPath(),
                                                        null);
                thumbView.setVisibility(INVISIBLE);
                tipsText.setVisibility(VISIBLE);
            }
        });
        wiggleAnimator.start();
        // Marked playing at once, before the animation ends and video actually starts.
        playing = true;
    }

    public void stopPreview() {
        thumbView.setVisibility(VISIBLE);
        tipsText.setVisibility(INVISIBLE);
        if (wiggleAnimator != null) {
            wiggleAnimator.removeAllListeners();
            wiggleAnimator.cancel();
        }
        // Stops by the stored id, which may still be -1 if the animation never finished.
        VideoPlayManager.getInstance().stopPlay(playId);
        playId = -1;
        
        if (surfaceView != null) {
            // The surface goes back to the thumbnail's original size before it is removed.
            LayoutParams params = (LayoutParams) surfaceView.getLayoutParams();
            params.width = originalParams.width;
            params.height = originalParams.height;
            surfaceView.setLayoutParams(params);
            removeView(surfaceView);
            // Releasing the surface and dropping the reference makes the next startPreview build a
            // new SurfaceView.
            surfaceView.getHolder().getSurface().release();
            surfaceView = null;
        }
        playing = false;
    }
    
    public boolean isPlaying(){
        return playing ;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters before stopping; registration is renewed in onAttachedToWindow.
        EventBus.getDefault().unregister(this);
        if(videoItem != null) {
            stopPreview();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(BusEvent2 event) {
        System.out.println("event = [" + timeLayout.getVisibility() + "]");
        // Delete-button events apply only while the time layout is visible; other event types are
        // ignored.
        if (timeLayout.getVisibility() == VISIBLE) {
            if (event.type == 3001) {
                delButton.setVisibility(GONE);
            } else if(event.type == 3000) {
                delButton.setVisibility(VISIBLE);
            }
        }

    }

    public void setWh(int wh) {
        LayoutParams scParams = (LayoutParams) surfaceView.getLayoutParams();
        // Each frame adds the change since the last one: going from wh 4 to 10 adds 6 to the width
        // and 7.5 - 3 = 4.5 to the height, truncated to an int.
        scParams.width += wh - currentWh;
        scParams.height += (wh / 4f * 3) - lastHeight;
        surfaceView.setLayoutParams(scParams);

        currentWh = wh;
        lastHeight = (int) (wh / 4f * 3);

        LayoutParams params = (LayoutParams) thumbView.getLayoutParams();
        params.width += wh - currentWh;
        params.height += (wh / 4f * 3) - lastHeight;
        thumbView.setLayoutParams(params);
    }
}
