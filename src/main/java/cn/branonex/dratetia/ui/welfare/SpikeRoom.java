/*
 * Shows one flash-sale item as a card with a countdown, the current owner and a button that sends
 * a spike request. setSpike fills the views and starts a CountDownHelper. The helper's onTick
 * redraws hours, minutes and seconds, and tells the listener when the polling interval bucket
 * changes. A button tap asks the listener for server time, encodes it and sends the request. The
 * spiking flag keeps requests from overlapping, and on error 7202 the server time is fetched again
 * and the request is retried once. The listener must be set before taps do anything, since it
 * supplies the server time and receives the interval, end and coins-left callbacks.
 */
package cn.branonex.dratetia.ui.welfare;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.client.ApiClient;
import cn.branonex.dratetia.model.welfare.Spike;
import cn.branonex.dratetia.ui.forum.utils.ImageOptions;
import cn.branonex.dratetia.utils.AppUtils;
import cn.branonex.dratetia.utils.CountDownHelper;
import cn.branonex.dratetia.utils.JsonCallback;
import cn.branonex.dratetia.widget.SpikeImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品显示
 */
public class SpikeRoom extends FrameLayout implements View.OnClickListener {

    private TextView hourView;

    private TextView minuteView;

    private TextView secondView;

    private TextView nameView;

    private TextView ownerView;

    private SpikeImageView spikeImageView;

    private Button spikeButton;

    private CountDownHelper countDownTimer;

    private SpikeRoomListener listener;

    private Spike spikeItem;

    private boolean spiked;

    /**
     * True from sending a spike request until its result or the retry's server-time lookup comes
     * back; while set, button taps are ignored.
     */
    private boolean spiking;

    private int reservedCount = 0;

    /**
     * Polling interval in milliseconds, picked by intervalFor from the remaining seconds; 30000
     * until setSpike or a tick recomputes it.
     */
    private int intervalTime = 30000;

    /**
     * Read through getResources() while the fields initialise; ownerSpan reuses this color to
     * highlight the owner after a successful spike.
     */
    private int themeColor = getResources().getColor(R.color.theme_yellow);
    private ForegroundColorSpan ownerSpan = new ForegroundColorSpan(themeColor);

    private int number = 1;

    public void setNO(int number) {
        this.number = number;
    }

    public int getNO() {
        return number;
    }

    /**
     * Android calls onFinishInflate only after XML inflation, so this code-only constructor calls
     * it itself; the attribute constructors rely on inflation to do it.
     */
    public SpikeRoom(Context context) {
        super(context);
        onFinishInflate();
        initCountDown();
    }

    public SpikeRoom(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCountDown();
    }

    public SpikeRoom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCountDown();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Inflates layout_spike as children of this view, so the findViewById lookups below
        // resolve inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_spike, this);

        hourView = (TextView) findViewById(R.id.hourView);
        minuteView = (TextView) findViewById(R.id.minuteView);
        secondView = (TextView) findViewById(R.id.secondView);
        nameView = (TextView) findViewById(R.id.nameView);
        ownerView = (TextView) findViewById(R.id.ownerView);
        spikeButton = (Button) findViewById(R.id.button);
        spikeImageView = (SpikeImageView) findViewById(R.id.imageView);
        spikeImageView.setRatio(0.7259259f);
        spikeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                spike();
            }
        });
        // A tap anywhere on the card except the button goes to onClick and opens the detail
        // screen.
        setOnClickListener(this);
    }

    /**
     * CountDownHelper ticks every 1000 ms and passes the remaining time in milliseconds, matching
     * start(second * 1000) in setSpike.
     */
    private void initCountDown() {
        countDownTimer = new CountDownHelper(1000) {
            @Override
            public void onTick(long second) {
                second /= 1000;
                if (listener != null) {
                    // The listener hears only when the bucket changes; the assignment inside the
                    // call stores the new interval before it is passed on, with auto false.
                    // Without a listener intervalTime is not updated here.
                    int t = intervalFor(second);
                    if (intervalTime != t) {
                        listener.onIntervalChanged(SpikeRoom.this, intervalTime = t, false);
                    }
                }
                // Example: 3725 s gives hour 1, minute 125 / 60 = 2 and second 125 % 60 = 5, shown
                // as 01:02:05.
                int hour = (int) (second / 3600);
                int minute = (int) (second % 3600 / 60);
                int finalSecond = (int) (second % 3600 % 60);

                // Pads to two digits; hours of 100 or more show all their digits.
                String sHour = hour < 10 ? ("0" + hour) : String.valueOf(hour);
                hourView.setText(sHour);

                String sMinute = minute < 10 ? ("0" + minute) : String.valueOf(minute);
                minuteView.setText(String.valueOf(sMinute));

                String sSecond = finalSecond < 10 ? ("0" + finalSecond) : String.valueOf(finalSecond);
                secondView.setText(String.valueOf(sSecond));
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onCountDownEnd(SpikeRoom.this);
                }
                hourView.setText(R.string.zero_zero);
                minuteView.setText(R.string.zero_zero);
                secondView.setText(R.string.zero_zero);
            }
        };
    }

    @Override
    public void onClick(View view) {
        // Clicks before setSpike are ignored; the detail screen gets the spike number as "data"
        // and the item id as "itemId".
        if (spikeItem != null) {
            Intent intent = new Intent(view.getContext(), SpikeDetailActivity.class);
            intent.putExtra("data", spikeItem.getSpikeNo());
            intent.putExtra("itemId", spikeItem.getItemId());
            view.getContext().startActivity(intent);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticks so they don't keep updating views that are no longer attached.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    /**
     * Under 30 s gives 3000 ms, under 180 s gives 10000 ms, else 30000 ms; for example, 120 s
     * gives 10000.
     */
    private int intervalFor(long second) {
        if (second < 30) {
            return 3000;
        }
        if (second < 180) {
            return 10000;
        }
        return 30000;
    }

    public void setSpike(Spike item) {
        // When the new item equals the old one, the image and name are not reloaded; the owner,
        // countdown and button are always refreshed. item must not be null.
        boolean e = spikeItem != null && spikeItem.equals(item);
        spikeItem = item;
        if (!e) {
            ImageLoader.getInstance().displayImage(spikeItem.getItemPic(), spikeImageView, ImageOptions.getOptions(R.drawable.icon_spike_empty));

            nameView.setText(spikeItem.getItemName());
        }
        if (spikeItem.getCurrentWinner() > 0) {
            String str = getResources().getString(R.string.current_owner_who, spikeItem.getCurrentWinnerNick());
            // Colors from character 5 to the end, the same range ownerSpan covers after a
            // successful spike.
            Spannable spannable = AppUtils.getColoredText(getResources(), str, R.color.theme_yellow, 5, str.length());
            ownerView.setText(spannable);
        } else {
            String str = getResources().getString(R.string.current_no_owner);
            ownerView.setText(str);
        }

        long second = item.getRemainSecs();
        // Resets the interval without calling onIntervalChanged; only ticks report changes.
        intervalTime = intervalFor(second);
        // A positive remaining time restarts the timer in milliseconds; zero or less cancels it
        // and shows 00 in all three fields.
        if (second > 0) {
            countDownTimer.start(second * 1000);
        } else {
            countDownTimer.cancel();
            hourView.setText(R.string.zero_zero);
            minuteView.setText(R.string.zero_zero);
            secondView.setText(R.string.zero_zero);
        }
        // Status 0 disables the countdown and the button. With a winner the button reads
        // has_spiked; without one it keeps its previous text.
        hourView.setEnabled(item.getStatus() != 0);
        minuteView.setEnabled(item.getStatus() != 0);
        secondView.setEnabled(item.getStatus() != 0);

        spikeButton.setEnabled(item.getStatus() != 0);
        if (item.getStatus() != 0) {
            spikeButton.setText(R.string.i_will_spike);
        } else {
            if (item.getCurrentWinner() > 0) {
                spikeButton.setText(R.string.has_spiked);
            }
        }
    }

    private void spike() {
        // Without a listener there is no server time, so nothing is sent. A request already in
        // flight is not repeated.
        if (listener != null && !spiking) {
            // Passes time false, so a 7202 reply may still trigger one retry.
            spike(false, AppUtils.encode(String.valueOf(listener.getServerTime())));
        }
    }

    /**
     * time is true only on the retry made after a fresh server-time lookup.
     */
    private void spike(final boolean time, String tms) {
        // Without a timestamp no request is sent, so spiking is left clear for the next tap.
        spiking = tms != null;
        if (tms != null) {
            // getContext() is cast to Activity, so the card must sit in an Activity context.
            ApiClient.getInstance().spike(new JsonCallback<JSONObject>((Activity) getContext(), "秒杀") {
                @Override
                protected void onSuccess(Activity activity, JSONObject json) throws JSONException {
                    // Skips all view and state updates if the activity has already been destroyed.
                    if (!isRealDestroy()) {
                        spiking = false;
                        spiked = true;
                        // remainCoins is -1 when the reply lacks it, and the listener gets that
                        // value as is.
                        int c = json.getJSONObject("data").optInt("remainCoins", -1);
                        if (listener != null) {
                            listener.onCoinsLeft(SpikeRoom.this, c);
                        }
                        // Makes the countdown at least cdTime long; for example, 12 s left with
                        // cdTime 30 restarts it at 30000 ms.
                        if (countDownTimer.getRemainTime() / 1000 < spikeItem.getCdTime()) {
                            countDownTimer.start(spikeItem.getCdTime() * 1000);
                        }

                        // Shows the user's own nickname as owner at once, without waiting for a
                        // fresh item.
                        String user = AccountManager.getInstance().getNickname();
                        String str = getResources().getString(R.string.current_owner_who, user);
                        SpannableString spannable = new SpannableString(str);
                        spannable.setSpan(ownerSpan, 5, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        ownerView.setText(spannable);
                    }
                }

                @Override
                protected void onFailure(final Activity activity, int code, String msg, JSONObject object) {
                    if (!isRealDestroy()) {
                        spiking = false;
                        // 7202 retries once, 7200 offers to buy more attempts, and 7201 goes to
                        // the account error handler; any other code only clears spiking.
                        switch (code) {
                            case 7202: {
                                if (time) {
                                    AccountManager.getInstance().handleError(msg);
                                } else {
                                    // 重新获取服务器时间后再试一次
                                    spiking = true;
                                    ApiClient.getInstance().getServerTime(new JsonCallback<JSONObject>(activity, "获取系统时间") {
                                        @Override
                                        protected void onSuccess(Activity activity, JSONObject json) throws JSONException {
                                            String tms = AppUtils.encode(String.valueOf(json.getJSONObject("data").getLong("serverTime")));
                                            // time true means a second 7202 goes to handleError
                                            // instead of looping.
                                            spike(true, tms);
                                        }

                                        @Override
                                        protected void onFailure(Activity activity, int code, String msg, JSONObject object) {
                                            spiking = false;
                                        }
                                    });
                                }
                                break;
                            }
                            case 7200: {
                                AppUtils.createDialogBuilder(activity)
                                        .setNegativeButton(R.string.cancel, null)
                                        .setPositiveButton("去兑换", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(activity, ExchangeTimesActivity.class);
                                                activity.startActivity(intent);
                                            }
                                        })
                                        .setMessage("你的秒杀次数不足").show();
                                break;
                            }
                            case 7201: {
                                AccountManager.getInstance().handleError(msg);
                                break;
                            }
                        }

                    }
                }
            }, spikeItem.getSpikeNo(), tms);
        }
    }

    public void setListener(SpikeRoomListener listener) {
        this.listener = listener;
    }

    /**
     * getServerTime supplies the timestamp for each request; the other methods report interval
     * changes, countdown end and the coins left after a spike.
     */
    public interface SpikeRoomListener {
        long getServerTime();

        void onIntervalChanged(SpikeRoom room, long time, boolean auto);

        void onCountDownEnd(SpikeRoom room);

        void onCoinsLeft(SpikeRoom room, int coins);
    }
}
