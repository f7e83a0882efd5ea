/*
 * Drives press-and-hold voice recording for a chat button and its tip view. A touch-down that
 * passes the login check and the optional onStart veto schedules a start 200ms later;
 * startRecording writes to a new cache file and turns recorder events into uiHandler messages (3
 * seconds tick, 4 finished, 5 error, 6 level poll). On release the recording is handed out,
 * rejected as too short, or discarded when the finger slid above the button. The state,
 * recordFile, recordSeconds and recordDuration fields are shared between the touch path and those
 * messages.
 */
package cn.branonex.dratetia.ui.message.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.login.LoginGuard;
import cn.branonex.dratetia.cache.CacheManager;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.common.voice.VoiceRecorder;
import cn.branonex.common.voice.listener.VoiceRecordListener;

import com.dratetia.support.clchelunhelper.voice.VoiceManager;
import com.dratetia.support.clutils.utils.Logger;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceRecordButton {

    /**
     * onStart runs on touch-down after the login check, and returning false ends the gesture
     * before any start is scheduled; onRecordFinished receives the capped duration and the file.
     */
    public interface RecordCallback {
        boolean onStart();
        void onRecordFinished(long duration, File file);
    }

    private TextView lengthText;
    private ImageView cancelIcon;
    private TextView hintText;
    private View rootView;
    /**
     * Holds a RecordState value; only eInitState or eErrorSate let a touch-down schedule a new
     * recording.
     */
    private int state;
    private File recordFile;
    private int recordDuration;
    private Context context;
    private long pressStartTime;
    private TextView timeText;

    /**
     * Cleared while the finger is above the button; false at release makes the recording be
     * discarded rather than sent.
     */
    private boolean sendOnRelease = true;
    private RecordCallback callback;

    /**
     * The view lookups must come before updateState, which writes to them; timeText and lengthText
     * use the same id, so sizing lengthText to the drawable's intrinsic size sizes the seconds
     * label.
     */
    public VoiceRecordButton(Context context, View recordTipView) {
        VoiceRecorder.getInstance().init(context);
        this.context = context;
        this.rootView = recordTipView;
        recordTipView.setVisibility(View.GONE);
        timeText = recordTipView.findViewById(R.id.chat_record_time);

        lengthText = recordTipView.findViewById(R.id.chat_record_time);
        cancelIcon = recordTipView.findViewById(R.id.chat_voice_cancel_icon);

        hintText = recordTipView.findViewById(R.id.chat_record_hint_text);
        updateState(RecordState.eInitState);

        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_chat_record_num_bs);
        ViewGroup.LayoutParams lp = lengthText.getLayoutParams();
        lp.width = drawable.getIntrinsicWidth();
        lp.height = drawable.getIntrinsicHeight();
        lengthText.setLayoutParams(lp);
        state = RecordState.eInitState;

    }

    /**
     * State becomes recording before the recorder reports anything, so a release during start-up
     * takes the recording branch; VoiceManager playback is stopped first.
     */
    private void startRecording() {
        rootView.setVisibility(View.VISIBLE);
        state = RecordState.eRecordingState;
        recordFile = new File(CacheManager.getVoiceFilePath(context));
        VoiceManager.Companion.getInstance(context).stop();
        VoiceRecorder.getInstance().startRecord(0, recordFile.getAbsolutePath(),
                new VoiceRecordListener() {
                    // Clearing recordFile makes message 4 ignore this attempt, while message 5
                    // shows the error and stops.
                    public void OnRecordErrEvent(int recordFormat, int flag) {
                        Logger.d("=========================" + flag);
                        recordFile = null;
                        uiHandler.sendEmptyMessage(5);
                    }

                    public void OnRecordEndEvent(int recordFormat, int recordTime) {
                        recordDuration = recordTime;
                        // Caps the duration handed to the callback at 60000.
                        if (recordDuration > 60000) {
                            recordDuration = 60000;
                        }
                        uiHandler.sendEmptyMessage(4);
                        Logger.d("=========================" + recordTime);
                    }

                    public void OnRecordBeginEvent(int recordFormat) {
                        // The 50ms level timer is created on the handler's thread and cancelled by
                        // stopRecording.
                        uiHandler.post(new Runnable() {

                            public void run() {
                                progressTask = new TimerTask() {

                                    public void run() {
                                        uiHandler.sendEmptyMessage(6);
                                    }
                                };
                                progressTimer = new Timer();
                                progressTimer.schedule(progressTask, 0, 50);
                            }
                        });
                    }

                    public void OnRecordProcessEvent(int recordTime) {
                        // Counts one per progress event regardless of recordTime; the count drives
                        // the seconds label and the too-short check on release.
                        recordSeconds++;
                        uiHandler.sendEmptyMessage(3);
                    }
                });
    }

    /**
     * Stops the recorder and cancels the level timer; the end event still arrives later as message
     * 4, where state and recordFile decide whether it is delivered.
     */
    private boolean stopRecording() {
        VoiceRecorder.getInstance().stopRecord();
        if (progressTimer != null) {
            progressTimer.purge();
            progressTimer.cancel();
        }

        if (progressTask != null) {
            progressTask.cancel();
        }
        return true;
    }

    /**
     * Returning false on ACTION_DOWN means the view gets no further events of this gesture, per
     * Android touch dispatch.
     */
    public boolean onTouchEvent(View v, MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            if (!LoginGuard.getInstance().checkLogin(context)) {
                return false;
            }

            if (null != callback) {
                boolean result = callback.onStart();
                if (!result) {
                    return false;
                }
            }

            v.setBackgroundResource(R.drawable.button_pressed_22);
            pressStartTime = System.currentTimeMillis();
            if (state == RecordState.eInitState || state == RecordState.eErrorSate) {
                uiHandler.removeMessages(1);
                uiHandler.sendEmptyMessageDelayed(1, 200);
            } else {
                return false;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            v.setBackgroundResource(R.drawable.button_normal_22);
            rootView.setVisibility(View.GONE);

            // A release within 200ms of the press lands here with message 1 still queued; removing
            // it means recording never starts.
            if (state == RecordState.eInitState || state == RecordState.eErrorSate) {
                // 还没开始录音就结束了或者处于错误状态，不给结果
                uiHandler.removeMessages(1);
                updateState(RecordState.eInitState);
            } else if (state == RecordState.eRecordingState) {
                // Released while in cancel mode, or the gesture was cancelled: the recording is
                // stopped after 200ms and thrown away, and no result is given.
                if (!sendOnRelease || action == MotionEvent.ACTION_CANCEL) {
                    // discardRecording sets eErrorSate and drops the file, so the end event caused
                    // by this stop is ignored in message 4.
                    uiHandler.postDelayed(new Runnable() {
                        public void run() {
                            stopRecording();
                            discardRecording();
                        }
                    }, 200);

                    return false;
                }
                long pressDuration = System.currentTimeMillis() - pressStartTime;
                if (VoiceRecorder.getInstance().isRecording()) {
                    // A count of 0 or 1 is too short: the file is discarded, and eErrorSate keeps
                    // message 4 from delivering anything.
                    if (recordSeconds <= 1) {
                        ToastUtils.showShortToast(context, "时间太短,录制失败");
                        state = RecordState.eErrorSate;
                        if (pressDuration < 200) {
                            // 按下时间过短时延迟200ms再停止录音
                            uiHandler.postDelayed(new Runnable() {
                                public void run() {
                                    VoiceRecorder.getInstance().stopRecord();
                                }
                            }, 200);
                        } else {
                            stopRecording();
                        }
                        discardRecording();
                    } else {
                        // Long enough: only the recorder is stopped, and its end event reaches
                        // message 4, which hands the file to the callback.
                        uiHandler.postDelayed(new Runnable() {
                            public void run() {
                                VoiceRecorder.getInstance().stopRecord();
                            }
                        }, 200);
                    }
                }
            } else if (state == RecordState.eErrorSate) {
                updateState(RecordState.eErrorSate);
                stopRecording();
            }
        } else if (action == MotionEvent.ACTION_MOVE && event.getY() <= 0) {
            if (cancelIcon.getVisibility() == View.GONE) {
                hintText.setText("松开手指取消发送");
                hintText.setTextColor(0xFFFF6F6F);
                cancelIcon.setVisibility(View.VISIBLE);
                timeText.setVisibility(View.GONE);
            }
            sendOnRelease = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (cancelIcon.getVisibility() == View.VISIBLE) {
                hintText.setText("上滑手指取消发送");
                hintText.setTextColor(0xFFFFFFFF);
                cancelIcon.setVisibility(View.GONE);
                timeText.setVisibility(View.VISIBLE);
            }
            sendOnRelease = true;
        }
        return true;
    }

    /**
     * Integer values stored in state; message 4 drops results in either error value.
     */
    class RecordState {
        final static int eInitState = 1;
        final static int eErrorSate = 8;
        final static int eErrorSateDelay = 4;
        final static int eRecordingState = 2;
    }

    private int recordSeconds;

    /**
     * Built with Handler(Callback), so messages run on the looper of the thread that creates this
     * object; listener events reach the views only through it.
     */
    Handler uiHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message arg0) {
            switch (arg0.what) {
                case 1:
                    // 尝试开始
                    startRecording();
                    break;
                case 3: {
                    // 显示秒
                    if (recordSeconds > 60) {
                        timeText.setText("0″");
                        ToastUtils.showShortToast(context, "时间操作60秒,录音停止");
                        uiHandler.postDelayed(new Runnable() {
                            public void run() {
                                VoiceRecorder.getInstance().stopRecord();
                            }
                        }, 500);
                    } else {
                        timeText.setText(recordSeconds + "″");
                    }
                }
                break;
            case 4: {
                // 录制完成
                timeText.setText("0″");
                // Failed, too-short and discarded recordings arrive here with an error state or a
                // null recordFile and are dropped without a callback.
                if (state == RecordState.eErrorSate || state == RecordState.eErrorSateDelay) {
                    return true;
                }
                if (recordFile == null) {
                    return true;
                }
                if (callback != null) {
                    callback.onRecordFinished(recordDuration, recordFile);
                    updateState(RecordState.eInitState);
                }
                // Resets state even without a callback; stopRecording then cancels the level
                // timer.
                state = RecordState.eInitState;
                stopRecording();
            }
            break;
            case 5: {
                // 录制出错
                ToastUtils.showShortToast(context, "录音设备异常,请重试重启");
                state = RecordState.eErrorSate;
                timeText.setText("0″");
                stopRecording();
            }
            break;

            // Polled every 50ms by the timer from OnRecordBeginEvent.
            case 6:
                // 读取录音音量
                VoiceRecorder.getInstance().getRecordLevel();
                break;
            case 7: {
                // 显示秒
                recordSeconds--;
                if (recordSeconds < 1) {
                    recordSeconds = 1;
                }
                timeText.setText(recordSeconds + "″");
            }
            break;
            default:
                break;
            }
            return true;
        }
    });
    private TimerTask progressTask;
    private Timer progressTimer;

    /**
     * Resets both counters and restores the non-cancel hint look while setting the state; it
     * leaves the tip view's visibility alone.
     */
    private void updateState(int state) {
        recordSeconds = 0;
        recordDuration = 0;
        this.state = state;
        timeText.setText("0″");
        timeText.setVisibility(View.VISIBLE);
        hintText.setText("上滑手指取消发送");
        hintText.setTextColor(0xFFFFFFFF);
        cancelIcon.setVisibility(View.GONE);
    }

    /**
     * Deletes the file only if it exists as a regular file; the eErrorSate set first is what makes
     * a later message 4 skip delivery.
     */
    private void discardRecording() {
        updateState(RecordState.eErrorSate);
        if (recordFile != null && recordFile.exists() && recordFile.isFile()) {
            recordFile.delete();
        }
        recordFile = null;
    }

    /**
     * Optional: without a callback, touch-down is never vetoed and a finished recording is not
     * handed out.
     */
    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }

}
