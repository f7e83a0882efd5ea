/*
 * A message composer toolbar whose voice, video, emotion, rank and @ buttons each open one child
 * of a ViewFlipper shown below them. Voice, video, emotion and rank go through switchPanel: it
 * hides the soft keyboard, picks the flipper child for that button, and shows or hides the flipper
 * through a delayed handler message. The @ button only forwards its click to a listener set from
 * outside. The voice, video and rank buttons have count badges that are fed by the voice recorder
 * callbacks, the rank view's count listener and a bus event. The badges are hidden while their
 * button is selected. The view registers with the default EventBus when it is built and again on
 * attach, and unregisters on detach.
 */
package cn.branonex.dratetia.ui.forum.widget.sendMsg;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.event.BusEvent2;
import cn.branonex.dratetia.utils.prefs.BadgeStorage;
import com.dratetia.support.clutils.utils.DensityUtils;

import com.dratetia.libraries.clui.text.RichEditText;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SendMsgView extends RelativeLayout {
    /**
     * Must be set by the owner before any panel button is tapped, because toggleKeyboard reads the
     * current focus from it.
     */
    public Activity activity;
    public SelectRelativeLayout voiceLayout;
    public TextView voiceNum;

    public RecorderVoiceView voiceView;

    public View rootView;

    public SelectRelativeLayout videoLayout;
    public TextView videoNum;
    public SendVideoView videoView;

    public SelectRelativeLayout emotionLayout;

    public SelectRelativeLayout rankLayout;
    public TextView rankNum;
    public SendRankView rankView;
    private OnClickListener atClickListener;
    public SelectRelativeLayout atLayout;
    public TextView atNum;
    public TextView addImgText;
    public TextView selectBarText;
    public TextView animaBarText;

    public ViewFlipper contentFlipper;

    public EmotionView emotionView;

    /**
     * The button whose panel was last opened; switchPanel deselects it when a different button
     * opens its panel.
     */
    public View selectedView;

    /**
     * Set from outside; onLayout records savedTop only after this becomes true.
     */
    public boolean layoutReady;
    public int savedTop;
    private boolean firstLayout = true;

    public int threshold = 150;

    public SendMsgView(Context context) {
        super(context);
        init(context);
    }

    public SendMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        ViewCompat.setFitsSystemWindows(this, true);
        // register with the default event bus
        EventBus.getDefault().register(this);
        // With attachToRoot true, inflate returns the root it was given, so rootView is this
        // SendMsgView itself and the lookups below search its children.
        rootView = LayoutInflater.from(getContext()).inflate(
                R.layout.include_send_msg_layout, this, true);

        voiceLayout = (SelectRelativeLayout) rootView.findViewById(R.id.voice_layout);
        videoLayout = (SelectRelativeLayout) rootView.findViewById(R.id.video_layout);
        emotionLayout = (SelectRelativeLayout) rootView.findViewById(R.id.emotion_layout);
        rankLayout = (SelectRelativeLayout) rootView.findViewById(R.id.rank_layout);
        atLayout = (SelectRelativeLayout) rootView.findViewById(R.id.at_layout);
        addImgText = (TextView) rootView.findViewById(R.id.tvAddImg);

        voiceNum = (TextView) rootView.findViewById(R.id.voice_num);
        videoNum = (TextView) rootView.findViewById(R.id.video_num);
        rankNum = (TextView) rootView.findViewById(R.id.rank_num);
        atNum = (TextView) rootView.findViewById(R.id.at_num);
        selectBarText = (TextView) rootView.findViewById(R.id.select_bar_tv);
        animaBarText = (TextView) rootView.findViewById(R.id.anima_bar_tv);

        contentFlipper = (ViewFlipper) rootView.findViewById(R.id.component);

        emotionView = (EmotionView) rootView.findViewById(R.id.emotion_view);
        rankView = (SendRankView) rootView.findViewById(R.id.rank_view);
        voiceView = (RecorderVoiceView) rootView.findViewById(R.id.voice_view);
        videoView = (SendVideoView) rootView.findViewById(R.id.video_view);

        // Panel indices are voice 0, video 1, emotion 2 and rank 3, and they must match the order
        // of the flipper's children in the layout.
        voiceLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPanel(v, 0);
            }
        });
        // While the button is selected the badge is hidden. On deselect it reappears only if its
        // text parses as an integer above zero: "1" shows it, while "0", empty text or non-numeric
        // text keep it invisible. The same rule is repeated for the video, rank and @ badges.
        voiceLayout.setOnSelectListener(new SelectRelativeLayout.OnSelectListener() {
            @Override
            public void onSelectChanged(boolean selected) {
                voiceNum.setVisibility(selected ? INVISIBLE : VISIBLE);
                if (!selected) {
                    if (TextUtils.isEmpty(voiceNum.getText().toString())) {
                        voiceNum.setVisibility(INVISIBLE);
                    } else {
                        String t = voiceNum.getText().toString();
                        try {
                            int i = Integer.valueOf(t);
                            if (i <= 0) {
                                voiceNum.setVisibility(INVISIBLE);
                            }
                        } catch (Throwable tx) {
                            voiceNum.setVisibility(INVISIBLE);
                        }
                    }
                }

            }
        });

        videoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // showIconAbove tags the hint image with the anchor's view id and tags the anchor
                // with a string key, so this lookup finds a hint sitting over this button. The
                // hint is hidden and its key is passed to BadgeStorage.markSeen.
                View newTag = findViewWithTag(v.getId());
                if (newTag != null) {
                    newTag.setVisibility(View.INVISIBLE);
                    BadgeStorage.markSeen(getContext(), (String) v.getTag());
                }
                switchPanel(v, 1);
                cn.branonex.dratetia.app.Analytics.trackEvent(getContext(), "329_v_video", "小视频入口点击");
            }
        });
        videoLayout.setOnSelectListener(new SelectRelativeLayout.OnSelectListener() {
            @Override
            public void onSelectChanged(boolean selected) {
                videoNum.setVisibility(selected ? INVISIBLE : VISIBLE);
                if (!selected) {
                    if (TextUtils.isEmpty(videoNum.getText().toString())) {
                        videoNum.setVisibility(INVISIBLE);
                    } else {
                        String t = videoNum.getText().toString();
                        try {
                            int i = Integer.valueOf(t);
                            if (i <= 0) {
                                videoNum.setVisibility(INVISIBLE);
                            }
                        } catch (Throwable tx) {
                            videoNum.setVisibility(INVISIBLE);
                        }
                    }
                }

            }
        });

        emotionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPanel(v, 2);
            }
        });

        rankLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onRankClick(v);
            }
        });
        rankLayout.setOnSelectListener(new SelectRelativeLayout.OnSelectListener() {
            @Override
            public void onSelectChanged(boolean selected) {
                rankNum.setVisibility(selected ? INVISIBLE : VISIBLE);
                if (!selected) {
                    if (TextUtils.isEmpty(rankNum.getText().toString())) {
                        rankNum.setVisibility(INVISIBLE);
                    } else {
                        String t = rankNum.getText().toString();
                        try {
                            int i = Integer.valueOf(t);
                            if (i <= 0) {
                                rankNum.setVisibility(INVISIBLE);
                            }
                        } catch (Throwable tx) {
                            rankNum.setVisibility(INVISIBLE);
                        }
                    }
                }

            }
        });
        atLayout.setOnSelectListener(new SelectRelativeLayout.OnSelectListener() {
            @Override
            public void onSelectChanged(boolean selected) {
                atNum.setVisibility(selected ? INVISIBLE : VISIBLE);
                if (!selected) {
                    if (TextUtils.isEmpty(atNum.getText().toString())) {
                        atNum.setVisibility(INVISIBLE);
                    } else {
                        String t = atNum.getText().toString();
                        try {
                            int i = Integer.valueOf(t);
                            if (i <= 0) {
                                atNum.setVisibility(INVISIBLE);
                            }
                        } catch (Throwable tx) {
                            atNum.setVisibility(INVISIBLE);
                        }
                    }
                }
            }
        });

        atLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (atClickListener != null) {
                    atClickListener.onClick(v);
                }
            }
        });

        voiceView.setVoiceChangeListener(new RecorderVoiceView.VoiceChangeListener() {
            @Override
            public void onVoiceSaved(int length, File file) {
                // A saved or sent recording sets the badge to "1". It is made visible right away
                // only when the voice panel is closed; otherwise the select listener shows it on
                // deselect.
                voiceNum.setText("1");
                if (!voiceLayout.isSelected()) {
                    voiceNum.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onVoiceCancel() {
                // Setting the text to "0" as well as hiding the badge makes the select listener
                // keep it hidden the next time the voice button is deselected.
                voiceNum.setVisibility(INVISIBLE);
                voiceNum.setText("0");

                voiceView.voiceStatusView.setVisibility(View.GONE);
            }

            @Override
            public void onVoiceSent(int length, String path) {
                voiceNum.setText("1");
                if (!voiceLayout.isSelected()) {
                    voiceNum.setVisibility(VISIBLE);
                }
            }
        });

        rankView.setOnChangeListener(new SendRankView.OnRankChangeListener() {
            @Override
            public void onCountChanged(int count) {
                // A count of zero hides the badge. Any other count shows it unless the rank button
                // is selected. The text is updated in both cases so that a later deselect reads
                // the current number.
                if (count == 0) {
                    rankNum.setVisibility(INVISIBLE);
                } else if (!rankLayout.isSelected()) {
                    rankNum.setVisibility(VISIBLE);
                }
                rankNum.setText(String.valueOf(count));
            }
        });
    }

    // msgShow shows the panel flipper, msgHide hides it
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The Handler is built without a Looper argument, so it runs on the thread that
            // constructed this view. Returning true marks every message as handled; msgOne and
            // msgTwo do nothing.
            if (msg.what == msgOne || msg.what == msgTwo) {

            } else if (msg.what == msgShow) {
                if (!isPanelVisible(contentFlipper)) {
                    contentFlipper.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == msgHide) {
                contentFlipper.setVisibility(View.GONE);
            }

            return true;
        }
    });
    /**
     * Message codes for the handler above; only msgShow and msgHide change anything.
     */
    public final int msgOne = 1;
    public final int msgTwo = 2;
    public final int msgShow = 3;
    public final int msgHide = 4;

    public void setAtListener(OnClickListener atListener) {
        this.atClickListener = atListener;
    }

    /**
     * Example: with voice open, tapping rank selects rank, switches the flipper to child 3,
     * deselects voice (its badge listener runs) and queues msgShow in 100 ms. Tapping rank again
     * deselects it and queues msgHide. selectedView still points at rank afterwards, so reopening
     * rank does not deselect anything else.
     */
    public void switchPanel(View v, int index) {
        if (!v.isSelected()) {
            toggleKeyboard();
            // The show is posted with a delay rather than applied directly; setDisplayedChild
            // below takes effect at once, so the child is already chosen when the message arrives.
            handler.sendEmptyMessageDelayed(msgShow, 100);
            contentFlipper.setDisplayedChild(index);
            v.setSelected(true);

            if (selectedView != null && v != selectedView) {
                selectedView.setSelected(false);
            }

            selectedView = v;
        } else {
            hideKeyboard();
            handler.sendEmptyMessageDelayed(msgHide, 100);
            v.setSelected(false);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // remember the top of the first layout after it is marked ready
        if (layoutReady && firstLayout) {
            savedTop = t;
            firstLayout = false;
        }
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
    }

    /**
     * If nothing has focus, the input method is toggled with HIDE_NOT_ALWAYS, but only while it is
     * accepting text. If an EditText has focus, the keyboard is hidden through that view's window
     * token. When any other kind of view has focus, nothing is done.
     */
    protected void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        View focusView = activity.getCurrentFocus();
        if (null == focusView) {
            if (imm.isAcceptingText()) {
                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
            }
            return;
        }
        if (focusView instanceof EditText) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private ImageView hintImage;

    /**
     * 添加Icon在某View的上面
     *
     * @param resId Icon的资源id
     * @param view  所在的View
     * @param tag   设置到所在View上的tag
     */
    public void showIconAbove(int resId, View view, String tag) {
        if (getContext() == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (hintImage == null) {
            hintImage = new ImageView(getContext());
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.send_second_layout);
        layoutParams.setMargins(location[0], 0, 0, 0 - DensityUtils.dpToPx(getContext(), 10f));
        hintImage.setImageResource(resId);
        hintImage.setLayoutParams(layoutParams);
        // The two tags link hint and anchor: the hint carries the anchor's id (an Integer) and the
        // anchor carries the string key. The video and rank click handlers depend on this to find
        // the hint and mark it seen.
        hintImage.setTag(view.getId());
        view.setTag(tag);
        if (hintImage.getParent() == null) {
            addView(hintImage);
        }
    }


    /**
     * Reads the flipper's visibility directly, whatever view is passed in.
     */
    private boolean isPanelVisible(View panel) {
        return contentFlipper.getVisibility() == View.VISIBLE;
    }

    /**
     * Detaches the emotion panel from its edit text and empties the rank view's car and text
     * lists.
     */
    public void reset() {
        contentFlipper.stopFlipping();

        if (emotionView != null) {
            emotionView.setEmotionEditText(null);
        }

        if (rankView != null) {
            rankView.clear();
        }
    }

    public void setEditTextForEmotion(RichEditText editText) {
        if (emotionView != null) {
            emotionView.setEmotionEditText(editText);
        }
    }

    /**
     * Unlike switchPanel, this hides the flipper at once without a handler message, and it
     * deselects the last opened button.
     */
    public void hidePanel(View panel) {
        contentFlipper.setVisibility(View.GONE);
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
    }

    public void hideAt() {
        if (atLayout != null) {
            atLayout.setVisibility(GONE);
        }
    }

    public void showAt() {
        if (atLayout != null) {
            atLayout.setVisibility(VISIBLE);
        }
    }

    public void hideEmotion() {
        if (emotionLayout != null) {
            emotionLayout.setVisibility(GONE);
        }
    }

    public void showEmotion() {
        if (emotionLayout != null) {
            emotionLayout.setVisibility(VISIBLE);
        }
    }

    public void showVoice() {
        if (voiceLayout != null) {
            voiceLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideVoice() {
        if (voiceLayout != null) {
            voiceLayout.setVisibility(View.GONE);
        }
    }

    public void showVideo() {
        // The shared hint image is shown and hidden together with the video button, wherever that
        // hint is currently anchored.
        showIcon();
        if (videoLayout != null) {
            videoLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideVideo() {
        hideIcon();
        if (videoLayout != null) {
            videoLayout.setVisibility(View.GONE);
        }
    }

    public void showRank() {
        if (rankLayout != null) {
            rankLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideRank() {
        if (rankLayout != null) {
            rankLayout.setVisibility(View.GONE);
        }
    }

    public void showIcon() {
        if (hintImage != null) {
            hintImage.setVisibility(View.VISIBLE);
        }
    }

    public void hideIcon() {
        if (hintImage != null) {
            hintImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // register again after a previous detach
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();
        // unregister from the default event bus
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(BusEvent2 event) {
        if (event.type == 3007) {
            int uploadVideoNum = (Integer) event.data;
            if (uploadVideoNum == 0) {
                videoNum.setVisibility(INVISIBLE);
            } else if (!videoLayout.isSelected()) {
                videoNum.setVisibility(VISIBLE);
            }
            videoNum.setText(String.valueOf(uploadVideoNum));
        }
    }

    public void setRankVoteButtonVisiable(boolean isCanAdd) {
        // Shows or hides the rank panel's plain-text vote button.
        this.rankView.setVoteButtonVisiable(isCanAdd);
    }

    /**
     * Clears a hint anchored on the rank button in the same way as the video button, then toggles
     * panel 3.
     */
    public void onRankClick(View v) {
        View newTag = findViewWithTag(v.getId());
        if (newTag != null) {
            newTag.setVisibility(View.INVISIBLE);
            BadgeStorage.markSeen(getContext(), (String) v.getTag());
        }
        switchPanel(v, 3);
    }
}
