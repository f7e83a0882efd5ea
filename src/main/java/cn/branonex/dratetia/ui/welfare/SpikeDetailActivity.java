/*
 * Shows one timed flash sale ("spike"), lets the user join it, and keeps the screen current by
 * polling the server. initViews builds the views, the countdown and the history adapter, then
 * calls loadSpikeDetail. Each detail response updates shared state (spike, serverTime, funnyTexts,
 * goods) and redraws the screen through bindSpike, bindHistories and bindGoods. bindSpike starts a
 * background RefreshThread once; the thread posts further detail loads to the main thread, and the
 * countdown shortens its interval as the end nears. A join attempt sends the last server time and
 * is blocked by spikeReady until the request resolves; a timestamp error gets one retry with fresh
 * server time.
 */
package cn.branonex.dratetia.ui.welfare;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.client.ApiClient;
import cn.branonex.dratetia.model.welfare.Goods;
import cn.branonex.dratetia.model.welfare.Spike;
import cn.branonex.dratetia.model.welfare.SpikeHistory;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.utils.AppUtils;
import cn.branonex.dratetia.utils.CountDownHelper;
import cn.branonex.dratetia.utils.JsonCallback;

import com.dratetia.support.image.ImageLoader;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpikeDetailActivity extends BaseActivity {

    private TextView animationView;
    private Animation firstAnim, secondAnim;
    /**
     * Keyed by the funny-text id as a decimal string. It is replaced on each detail response that
     * carries "funnyTexts", and history rows read it to fill their description line.
     */
    private HashMap<String, String> funnyTexts;

    private TextView nameView, timeView;
    private TextView priceView;
    private ImageView imageView, pictureView;
    private Button spikeButton;

    private CountDownHelper countDownTimer;

    private HolderAdapter<SpikeHistory> historyAdapter;

    /**
     * Set only by bindSpike. It stays null until a detail response contains "information", and
     * spike(View) and toMoreHistory do nothing while it is null.
     */
    private Spike spike;
    /**
     * Read from the "data" intent extra with 0 as the default, and sent with every detail request.
     */
    private long spikeId;
    /**
     * Taken from each detail response ("serverTime" defaults to 0 when absent); spike(View)
     * encodes it as the request timestamp.
     */
    private long serverTime = 0L;
    /**
     * Guards against overlapping join requests: spike(View) clears it before sending, and the
     * success path and each error branch set it back to true.
     */
    private boolean spikeReady = true;

    private Goods goods;

    /**
     * The thread object is created with the activity on the main thread, so its Handler posts
     * refresh tasks to the main looper and loadSpikeDetail runs on the UI thread.
     */
    private SpikeDetailActivity.RefreshThread refreshThread = new SpikeDetailActivity.RefreshThread();


    /**
     * Polling loop: it sleeps, then posts a detail reload to the main thread. The flags are
     * written from the UI thread by the lifecycle methods, bindSpike and the countdown ticks.
     */
    private class RefreshThread extends Thread {
        private Handler handler = new Handler();
        private Runnable refreshTask = new Runnable() {
            @Override
            public void run() {
                // While paused the loop keeps sleeping and posting; each posted task just returns,
                // so no request goes out between onPause and onResume.
                if (paused) {
                    return;
                }

                loadSpikeDetail(0L, 0);
            }
        };

        /**
         * Interval used only after enableSlowMode. bindSpike and onTick set it to 3, 10 or 30
         * seconds depending on the time left.
         */
        private int delayMillis = 60000;
        private boolean stopped = false;
        private boolean paused = false;
        private boolean slowMode = false;

        @Override
        public void run() {
            while (!stopped) {
                try {
                    // Until the first detail response that contains "information", the loop polls
                    // every 5 seconds regardless of delayMillis.
                    if (slowMode) {
                        sleep(delayMillis);
                    } else {
                        sleep(5 * 1000);
                    }
                    handler.post(refreshTask);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void pause() {
            paused = true;
        }

        public void resumeRefresh() {
            paused = false;
        }

        public void requestStop() {
            // The loop sees the flag only after its current sleep ends, so one more task may still
            // be posted.
            stopped = true;
        }

        /**
         * Without immediately, the delay can only shrink. Example: delayMillis 30000 and a tick
         * with 100 seconds left calls updateDelay(10000, false), so min gives 10000; a later call
         * for 30000 keeps 10000 until bindSpike forces a value.
         */
        public void updateDelay(int newDelay, boolean immediately) {
            if (delayMillis < 0 || immediately) {
                delayMillis = newDelay;
            } else {
                delayMillis = Math.min(newDelay, delayMillis);
            }
        }

        public void enableSlowMode() {
            slowMode = true;
        }
    }

    @Override
    protected void initViews() {
        // "data" holds the spike id kept for all requests; itemId is used only for the first
        // detail load.
        spikeId = getIntent().getLongExtra("data", 0L);
        long itemId = getIntent().getLongExtra("itemId", 0L);

        initTitle();
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Forces the scroll view back to the top, since list content added later could move it.
        scrollView.smoothScrollTo(0, 0);
        nameView = (TextView) findViewById(R.id.nameView);
        priceView = (TextView) findViewById(R.id.priceView);
        imageView = (ImageView) findViewById(R.id.imageView);
        pictureView = (ImageView) findViewById(R.id.pictureView);
        timeView = (TextView) findViewById(R.id.timeView);
        spikeButton = (Button) findViewById(R.id.button);
        animationView = (TextView) findViewById(R.id.animationView);

        //初始化动画
        firstAnim = AnimationUtils.loadAnimation(this, R.anim.fubi_reduce1);
        secondAnim = AnimationUtils.loadAnimation(this, R.anim.fubi_reduce2);

        // Ticks once per second. start(millis) is called with the remaining time from bindSpike,
        // and with spike.getCdTime() after a successful join.
        countDownTimer = new CountDownHelper(1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the seconds into zero-padded fields. Example: 3725000 ms gives 3725 s, so
                // 1 h, 2 min, 5 s, shown as "01:02:05"; more than 99 hours shows three hour
                // digits.
                long seconds = millisUntilFinished / 1000;
                int hours = (int) (seconds / 3600);
                int mins = (int) (seconds % 3600 / 60);
                int secs = (int) (seconds % 3600 % 60);
                String hour = hours < 10 ? "0" + hours : String.valueOf(hours);
                String min = mins < 10 ? "0" + mins : String.valueOf(mins);
                String sec = secs < 10 ? "0" + secs : String.valueOf(secs);
                timeView.setText(MessageFormat.format("{0}:{1}:{2}", hour, min, sec));
                // Tightens polling as the end nears: under 30 s polls every 3 s, under 3 min every
                // 10 s, otherwise every 30 s. Because immediately is false, a later tick never
                // lengthens the interval.
                if (seconds < 30L) {
                    refreshThread.updateDelay(3 * 1000, false);
                } else if (seconds < 3 * 60L) {
                    refreshThread.updateDelay(10 * 1000, false);
                } else {
                    refreshThread.updateDelay(30 * 1000, false);
                }
            }

            @Override
            public void onFinish() {
                // When the countdown finishes, the display shows zero and a reload is requested,
                // so the screen can pick up the next state from the server.
                timeView.setText(MessageFormat.format("{0}:{1}:{2}", "00", "00", "00"));
                loadSpikeDetail(0L, 0);
            }
        };

        ListView listView = (ListView) findViewById(R.id.listView);
        // Starts with no items; bindHistories fills it and a successful join inserts rows at the
        // top.
        historyAdapter = new HolderAdapter<SpikeHistory>(this, R.layout.row_spike_history, null) {

            private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

            @Override
            public View newView(ViewGroup parent) {
                View convertView = super.newView(parent);
                // Child views are stored in a fixed order, and bindView reads them back by index 0
                // to 6, so both lists must stay in the same order.
                HolderAdapter.ViewHolder holder = new HolderAdapter.ViewHolder();
                holder.addView(convertView.findViewById(R.id.nameView));
                holder.addView(convertView.findViewById(R.id.photoView));
                holder.addView(convertView.findViewById(R.id.ownerView));
                holder.addView(convertView.findViewById(R.id.imageView));
                holder.addView(convertView.findViewById(R.id.timeView));
                holder.addView(convertView.findViewById(R.id.descView));
                holder.addView(convertView.findViewById(R.id.vIconView));
                convertView.setTag(holder);
                return convertView;
            }

            @Override
            public void bindView(int position, View convertView, ViewGroup parent, final SpikeHistory data) {
                final HolderAdapter.ViewHolder holder = (HolderAdapter.ViewHolder) convertView.getTag();
                TextView nameView = (TextView) holder.getView(0);
                ImageView photoView = (ImageView) holder.getView(1);
                TextView ownerView = (TextView) holder.getView(2);
                ImageView imageView = (ImageView) holder.getView(3);
                TextView timeView = (TextView) holder.getView(4);
                TextView descView = (TextView) holder.getView(5);
                final ImageView vIconView = (ImageView) holder.getView(6); //V认证图标

                // A row whose user id matches the stored "welfare_user_id" is drawn from the
                // current account's nickname, avatar and auth rather than from the row data.
                long myId = AccountManager.getInstance().getPreferences().getLong("welfare_user_id", 0L);
                if (data.getUserId() == myId) {
                    nameView.setText(AccountManager.getInstance().getNickname());
                    ImageLoader.getInstance().displayImage(AccountManager.getInstance().getAvatar(), photoView, AppUtils.getAvatarOptions());
                    // The verification icon is hidden only when auth is 0; any other value shows
                    // it.
                    vIconView.setVisibility(0 == AccountManager.getInstance().getAuth() ? ImageView.GONE : ImageView.VISIBLE);
                } else {
                    nameView.setText(data.getName());
                    ImageLoader.getInstance().displayImage(data.getAvatar(), photoView, AppUtils.getAvatarOptions());
                    vIconView.setVisibility(0 == data.getAuth() ? ImageView.GONE : ImageView.VISIBLE);
                }

                // Status 1 labels the top row as the current winner in green with a medal; any
                // other status labels it as the final winner in yellow with a cup. Before the
                // first spike loads, the label is left as the recycled view had it.
                if (spike != null) {
                    if (spike.getStatus() != 1) {
                        ownerView.setTextColor(getResources().getColor(R.color.theme_yellow));
                        imageView.setImageResource(R.drawable.icon_cup);
                        ownerView.setText("(最终得主)");
                    } else {
                        ownerView.setTextColor(getResources().getColor(R.color.theme_green));
                        imageView.setImageResource(R.drawable.icon_medal);
                        ownerView.setText("(当前得主)");
                    }
                }
                // Only the first row, the newest entry, shows the owner label and icon.
                ownerView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                imageView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                // partiTime is in seconds; it is multiplied by 1000 for Date and shown as hours
                // and minutes.
                timeView.setText(timeFormat.format(new Date(data.getPartiTime() * 1000L)));
                // The description is set only after funnyTexts has been loaded; a missing id gives
                // null text.
                if (funnyTexts != null) {
                    descView.setText(funnyTexts.get(String.valueOf(data.getFunnyId())));
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking a row opens the profile of that entry's clUserId, which can
                        // differ from the userId compared above.
                        PersonCenterActivity.enter(v.getContext(), String.valueOf(data.getClUserId()));
                    }
                });
            }
        };
        listView.setAdapter(historyAdapter);

        // The first load sends the intent's itemId with 1 as the last argument; refreshes from the
        // thread and the countdown send 0 and 0.
        loadSpikeDetail(itemId, 1);

        loadSettings();
    }


    private void initTitle() {
        setBackNavigation();
        getToolbar2().setTitle(getString(R.string.spike_detail));
    }

    private void loadSettings() {
        // Fetches one system variable and caches it in the default shared preferences; showRule
        // reads it from there later.
        ApiClient.getInstance().getSystemVariables(new JsonCallback<JSONObject>(this, "获取系统参数") {
            @Override
            protected void onSuccess(Activity activity, JSONObject response) throws JSONException {
                if (isCanceled()) {
                    return;
                }
                JSONObject obj = response.getJSONObject("data");
                JSONObject vs = obj.optJSONObject("variables");

                // The preference is written only when the key is present, not JSON null, and not
                // empty, so a blank value never replaces an earlier cached one.
                if (!vs.isNull("dratetia_seckill_howto_entry_url")) {
                    String val = vs.optString("dratetia_seckill_howto_entry_url", "");
                    if (!TextUtils.isEmpty(val)) {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                        prefs.edit().putString("dratetia_seckill_howto_entry_url", val).apply();
                    }
                }
            }

        }, new String[] {"dratetia_seckill_howto_entry_url"});
    }

    public void loadSpikeDetail(long itemId, int extend) {
        ApiClient.getInstance().getSpikeDetail(new JsonCallback<JSONObject>(this, "获取秒杀详情") {

            @Override
            protected void onSuccess(Activity activity, JSONObject response) throws JSONException {
                // The base callback runs first, then the cancel check drops results that arrive
                // after the request was cancelled.
                super.onSuccess(activity, response);
                if (isCanceled()) {
                    return;
                }
                JSONObject data = response.getJSONObject("data");
                serverTime = data.optLong("serverTime");
                JSONObject detail = data.optJSONObject("information");
                if (detail != null) {
                    // A response without "information" leaves the previous spike in place and
                    // keeps the thread in its 5-second mode.
                    Spike spike = new Spike(detail);
                    bindSpike(spike);
                    refreshThread.enableSlowMode();
                }

                JSONObject flJSONObject = data.optJSONObject("funnyTexts");
                if (flJSONObject != null) {
                    // The map is rebuilt from scratch each time, so keys the server drops
                    // disappear as well.
                    funnyTexts = new HashMap<String, String>(flJSONObject.length());
                    Iterator<String> keys = flJSONObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        funnyTexts.put(key, flJSONObject.getString(key));
                    }
                }

                JSONArray ja = data.optJSONArray("histories");
                if (ja != null) {
                    // Each response replaces the whole history list through bindHistories.
                    List<SpikeHistory> datas = new ArrayList<SpikeHistory>(ja.length());
                    StringBuilder clUserIds = new StringBuilder();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject obj = ja.getJSONObject(i);
                        SpikeHistory history = new SpikeHistory(obj);
                        datas.add(history);
                        if (clUserIds.length() > 0) {
                            clUserIds.append(",");
                        }
                        clUserIds.append(history.getUserId());
                    }
                    bindHistories(datas);
                }

                JSONObject goodsObj = data.optJSONObject("item");
                if (goodsObj != null) {
                    JSONObject resource = goodsObj.optJSONObject("detail");
                    JSONArray array = goodsObj.optJSONArray("imgs");
                    // Goods are rebuilt only when "detail" exists; "imgs" is optional and selects
                    // the two-argument constructor.
                    if (resource != null) {
                        if (array != null) {
                            goods = new Goods(resource, array);
                        } else {
                            goods = new Goods(resource);
                        }
                        bindGoods(goods);
                    }
                }
            }
        }, spikeId, itemId, extend);
    }

    public void spike(View view) {
        // Extra taps are ignored while a join request is in flight.
        if (!spikeReady) {
            return;
        }
        if (spike != null) {
            spikeReady = false;
            // The first attempt is marked as not retried and uses the serverTime from the last
            // detail response.
            spike(false, AppUtils.encode(String.valueOf(serverTime)));
        }
    }

    public void showRule(View view) {
        Intent intent = new Intent(view.getContext(), SpikeRuleActivity.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String url = prefs.getString("dratetia_seckill_howto_entry_url", null);
        // If no rule address has been cached, or the cached value is empty, a built-in default
        // address is used.
        if (TextUtils.isEmpty(url)) {
            url = "http://picture.example/welfare/spike-rule/";
        }
        intent.putExtra("news_url", url);
        startActivity(intent);
    }

    private void spike(final boolean retried, String timestamp) {
        // If encoding produced no timestamp, the request is skipped and the button is unlocked
        // again.
        if (timestamp == null) {
            spikeReady = true;
            return;
        }
        ApiClient.getInstance().spike(new JsonCallback<JSONObject>(this, "秒杀") {

            @Override
            protected void onSuccess(Activity activity, JSONObject response) throws JSONException {
                if (isCanceled()) {
                    return;
                }
                spikeReady = true;
                // After a successful join the countdown restarts from the spike's cdTime, and its
                // ticks then adjust the polling interval again.
                countDownTimer.start(spike.getCdTime());
                JSONObject data = response.getJSONObject("data");
                // -1 marks an absent "remainCoins"; any other value is stored as "fubi_amount" in
                // the account preferences.
                int balance = data.optInt("remainCoins", -1);
                if (balance != -1) {
                    SharedPreferences prefs = AccountManager.getInstance().getPreferences();
                    prefs.edit().putInt("fubi_amount", balance).apply();
                }
                // A local row for the current user is built from account data with the current
                // time in seconds, so the list updates before the next server refresh.
                SpikeHistory history = new SpikeHistory();
                history.setName(AccountManager.getInstance().getNickname());
                history.setAuth(AccountManager.getInstance().getAuth());
                history.setAvatar(AccountManager.getInstance().getAvatar());
                history.setPartiTime(System.currentTimeMillis() / 1000);
                // Inserting at position 0 makes the new row the one that gets the owner label and
                // icon in bindView.
                historyAdapter.insertItem(0, history);
                historyAdapter.notifyDataSetChanged();

                // 第一个动画开始播放
                animationView.setVisibility(View.VISIBLE);
                // The first animation's end starts the second, and the second's end hides the
                // view, so the text is visible only while the two play in sequence.
                firstAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animationView.startAnimation(secondAnim);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                secondAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animationView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                animationView.startAnimation(firstAnim);
            }

            @Override
            protected void onError(final Activity activity, int errCode, String message, JSONObject data) {
                // Each branch decides whether the button unlocks now; case 7202 leaves it locked
                // while the server-time request runs.
                switch (errCode) {
                    // not enough spike chances left
                    case 7200:
                        spikeReady = true;
                        // The dialog is skipped while the activity is finishing, so it is not
                        // shown on a closing window.
                        if (!isFinishing()) {
                            AppUtils.createDialogBuilder(activity).
                                    setNegativeButton(R.string.cancel, null).
                                    setPositiveButton("获取秒杀次数", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(activity, ExchangeTimesActivity.class);
                                            activity.startActivity(intent);
                                        }
                                    }).
                                    setMessage("秒杀需要消耗秒杀次数，你的剩余秒杀次数不足").
                                    show();
                        }

                        break;
                    // This code only unlocks the button, with no message beyond what the base
                    // callback may do.
                    case 7201:
                        spikeReady = true;
                        break;
                    // retry once with a freshly fetched server time
                    case 7202:
                        // A second 7202 ends the attempt, so there is at most one retry.
                        if (retried) {
                            spikeReady = true;
                            return;
                        }
                        ApiClient.getInstance().getServerTime(new JsonCallback<JSONObject>(activity, "获取系统时间") {

                            @Override
                            protected void onSuccess(Activity activity, JSONObject response) throws JSONException {
                                // A cancelled retry still unlocks the button; otherwise spikeReady
                                // would stay false and further taps would be ignored.
                                if (isCanceled()) {
                                    spikeReady = true;
                                    return;
                                }
                                JSONObject data = response.getJSONObject("data");
                                String timestamp = AppUtils.encode(String.valueOf(data.getLong("serverTime")));
                                // The retry uses the fresh server time and passes true, so another
                                // 7202 will not retry again.
                                spike(true, timestamp);
                            }

                            @Override
                            protected void onError(Activity activity, int errCode, String message, JSONObject data) {
                                super.onError(activity, errCode, message, data);
                                spikeReady = true;
                            }
                        });
                        break;
                    // Any other error code only unlocks the button.
                    default:
                        spikeReady = true;
                        break;
                }
            }
        }, spike.getSpikeNo(), timestamp);
    }

    public void toGoodsDetail(View view) {
        // Does nothing until a detail response has produced goods.
        if (goods == null) {
            return;
        }
        Intent intent = new Intent(view.getContext(), GoodsActivity.class);
        intent.putExtra("data", goods.getId());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
    }


    public void toMoreHistory(View view) {
        if (spike == null) {
            return;
        }
        Intent intent = new Intent(view.getContext(), SpikeHistoryActivity.class);
        // Passes the spike number and its status so the history screen can label its rows the same
        // way.
        intent.putExtra("data", spike.getSpikeNo());
        intent.putExtra("status", spike.getStatus());
        startActivity(intent);
    }


    /**
     * Stores the spike, restarts the countdown when time remains, and sets the button, timer
     * colour, rule text and polling interval from it.
     */
    private void bindSpike(Spike spike) {
        this.spike = spike;
        // When remainSecs is 0 or below, the countdown is not restarted, and a countdown already
        // running keeps going.
        if (this.spike.getRemainSecs() > 0) {
            countDownTimer.start(this.spike.getRemainSecs() * 1000L);
        }
        // Status 1 is treated as open for joining. Any other status stops polling, disables the
        // button, zeroes the timer and redraws the history so its label reads as final.
        if (spike.getStatus() == 1) {
            spikeButton.setEnabled(true);
            spikeButton.setText(R.string.i_will_spike);
            timeView.setTextColor(getResources().getColor(R.color.theme_yellow));
        } else {
            refreshThread.requestStop();
            spikeButton.setEnabled(false);
            spikeButton.setText(R.string.has_spiked);
            timeView.setTextColor(getResources().getColor(R.color.gray_light));
            timeView.setText("00:00:00");
            historyAdapter.notifyDataSetChanged();
        }
        // The animated text always shows a decrement of 1, whatever the spike's cost.
        int num = 1;
        animationView.setText(MessageFormat.format("秒杀次数-{0}", num));
        // The cost shown is killCoins divided by 10 with integer division. Example: killCoins 20
        // gives 2, and 15 gives 1. The highlight runs from index 11 to four characters before the
        // end of the rule text.
        final String rule = MessageFormat.format("秒杀规则：每次秒杀消耗{0}次秒杀机会", spike.getKillCoins() / 10);
        Spannable ruleStyled = AppUtils.highlight(getResources(), rule, R.color.theme_yellow, 11, rule.length() - 4);
        TextView ruleView = (TextView) findViewById(R.id.ruleView);
        ruleView.setText(ruleStyled);
        // Here immediately is true, so the interval is set outright and may grow as well as
        // shrink, unlike the updates from the countdown ticks.
        if (spike.getRemainSecs() < 30L) {
            refreshThread.updateDelay(3 * 1000, true);
        } else if (spike.getRemainSecs() < 3 * 60L) {
            refreshThread.updateDelay(10 * 1000, true);
        } else {
            refreshThread.updateDelay(30 * 1000, true);
        }
        // The thread can be started only once, so later detail responses skip this; a thread that
        // has been stopped is not restarted.
        if (refreshThread.getState() == Thread.State.NEW) {
            refreshThread.start();
        }
    }


    private void bindHistories(List<SpikeHistory> datas) {
        // The list is cleared before adding, so rows inserted locally after a join are replaced by
        // the server's list.
        historyAdapter.clearItems();
        historyAdapter.addItems(datas);
        historyAdapter.notifyDataSetChanged();
    }

    private void bindGoods(Goods resource) {
        nameView.setText(resource.getName());
        priceView.setText(resource.getPriceText2());
        ImageLoader.getInstance().displayImage(resource.getPicture(), imageView, AppUtils.getImageOptions());
        // The first extra image goes into pictureView only when the list exists and is not empty;
        // otherwise pictureView keeps its previous image.
        if (resource.getImageList() != null && !resource.getImageList().isEmpty()) {
            ImageLoader.getInstance().displayImage(resource.getImageList().get(0), pictureView, AppUtils.getImageOptions());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spike_detail;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing only suppresses the posted reloads; the thread itself keeps looping.
        refreshThread.pause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads resume with the next posted task; no reload is triggered immediately.
        refreshThread.resumeRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stopping lets the loop exit after its current sleep. A task posted before the exit can
        // still run after the activity is destroyed.
        refreshThread.requestStop();
    }
}
