/*
 * Shows the spike screen: a list of spike rooms refreshed from the server, a rotating notice
 * strip, three upcoming-goods slots and the user's remaining spike count. Loading starts only
 * after AccountManager's login check succeeds; that callback fetches notices and coins once and
 * creates the RefreshTimer, whose handler ticks drive loadSpikes. Each SpikeRoom row gets this
 * fragment as its listener and reports back through the SpikeRoomListener methods: a new refresh
 * interval, a finished countdown that forces an immediate reload, or a new coin balance. Lifecycle
 * and visibility callbacks pause and resume the timer. The coin balance is cached in preferences
 * under fubi_amount so onResume can show it before the network answers.
 */
package cn.branonex.dratetia.ui.welfare;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.client.ApiClient;
import cn.branonex.dratetia.model.welfare.Goods;
import cn.branonex.dratetia.model.welfare.Spike;
import cn.branonex.dratetia.model.welfare.SpikeAnnounce;
import cn.branonex.dratetia.ui.forum.utils.ImageOptions;
import cn.branonex.dratetia.utils.JsonCallback;
import cn.branonex.dratetia.widget.AutoTextSwitcher;
import cn.branonex.dratetia.widget.SpikeImageView;

import com.dratetia.libraries.clui.tips.dialog.LoadingTips;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpikeFragment extends Fragment implements SpikeRoom.SpikeRoomListener {

    private View waitView1, waitView2, waitView3;
    private TextView spikeTimesView;
    private AutoTextSwitcher noticeView;
    /**
     * Shows the loading state from onActivityCreated until a successful coins or spike response
     * hides it, and shows the errors from the login check and the coin request.
     */
    protected LoadingTips tipsHelper;
    /**
     * Cleared and refilled from posStats on each successful reload. Non-object items are kept as
     * null entries, which bindView skips, so row positions still follow the server's order.
     */
    private List<Spike> spikes = new ArrayList<>();
    private HolderAdapter<Spike> spikeAdapter;
    /**
     * Null until the login check succeeds, which is why the lifecycle callbacks check it before
     * use.
     */
    private RefreshTimer timer;
    /**
     * Server clock value from the last spike list response, 0 before the first one; rooms read it
     * through getServerTime.
     */
    private long serverTime;
    private TextView animationView, nextSpikeView;
    private Animation animIn, animOut;
    /**
     * True while a spike list request is in flight, so a timer tick during a slow request does not
     * start a second one.
     */
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_spike, container, false);
        tipsHelper = new LoadingTips(getActivity());

        ((ScrollView) contentView.findViewById(R.id.scrollView)).smoothScrollTo(0, 0);

        // createView builds each row as a SpikeRoom directly; rows appear only once loadSpikes
        // adds items.
        spikeAdapter = new HolderAdapter<Spike>(getActivity(), 0, null) {

            @Override
            public View createView(ViewGroup parent) {
                return new SpikeRoom(parent.getContext());
            }

            @Override
            public void bindView(int position, View convertView, ViewGroup parent, final Spike spike) {
                if (spike != null) {
                    SpikeRoom spikeRoom = (SpikeRoom) convertView;
                    // Room numbers are 1-based, so position 0 becomes room 1. Rows are rebound on
                    // recycling, so the number, listener and spike are all set again on every
                    // bind.
                    spikeRoom.setNO(position + 1);
                    spikeRoom.setListener(SpikeFragment.this);
                    spikeRoom.setSpike(spike);
                    Log.d("SpikeFragment", "spike room[" + spikeRoom.getNO() + "] setSpike state " + spike.getStatus());
                }
            }
        };

        ((ListView) contentView.findViewById(R.id.listView)).setAdapter(spikeAdapter);

        waitView1 = contentView.findViewById(R.id.waitLayout1);
        waitView2 = contentView.findViewById(R.id.waitLayout2);
        waitView3 = contentView.findViewById(R.id.waitLayout3);

        nextSpikeView = (TextView) contentView.findViewById(R.id.nextSpikeView);
        spikeTimesView = (TextView) contentView.findViewById(R.id.spikeTimesView);
        spikeTimesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), ExchangeTimesActivity.class));
            }
        });

        noticeView = (AutoTextSwitcher) contentView.findViewById(R.id.noticeView);
        // The switcher asks this factory for its child TextViews. Each one is single-line,
        // ellipsized at the end and vertically centered, so long notices do not wrap while
        // switching.
        noticeView.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView tv = new TextView(noticeView.getContext());
                tv.setTextColor(getResources().getColor(R.color.gray_light));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_middle));
                tv.setSingleLine();
                tv.setGravity(Gravity.START);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER_VERTICAL));
                return tv;
            }
        });

        // playReduceAnimation chains these two animations. The label text is fixed here to a
        // decrement of 1 and is not changed anywhere else.
        animIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fubi_reduce1);
        animOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fubi_reduce2);
        animationView = (TextView) contentView.findViewById(R.id.animationView);
        animationView.setText(MessageFormat.format("秒杀次数-{0}", 1));

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading tip stays up until loadUserCoins or loadSpikes succeeds, or until an error
        // replaces it.
        tipsHelper.showLoading("");

        // Nothing else loads and no timer is created unless the login check succeeds; a cancel
        // leaves the loading tip as it is.
        AccountManager.getInstance().checkLogin(new AccountManager.StateCallback() {
            @Override
            public void onSuccess() {
                loadNotices();
                loadUserCoins();

                // start sends the first tick at once, so the spike list loads right away and then
                // again every intervalMillis.
                timer = new RefreshTimer();
                timer.start();
            }

            @Override
            public void onFailure(String message) {
                tipsHelper.showError(message);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (timer != null) {
            if (hidden) {
                timer.stop();
            } else {
                timer.resume();
            }
        }
    }

    @Override
    public void onPause() {
        // Stops loading while the fragment is not in the foreground; onResume restarts loading
        // with an immediate reload.
        super.onPause();
        if (timer != null) {
            timer.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the cached balance immediately. The count is coins / 10 with integer division, so
        // 95 stored coins show 9. loadUserCoins and onCoinsLeft keep the cached value current.
        SharedPreferences sp = AccountManager.getInstance().getPreferences();
        int coins = sp.getInt("fubi_amount", 0);
        spikeTimesView.setText(getString(R.string.surplus_times, (coins / 10)));
        if (timer != null) {
            timer.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the queued tick so the handler stops rescheduling once the fragment is gone.
        if (timer != null) {
            timer.destroy();
        }
    }

    private void loadSpikes() {
        // Skips the call while a previous request is in flight; the flag is cleared on success or
        // on failure.
        if (loading) return;

        loading = true;
        ApiClient.getInstance().getSpikeList(new JsonCallback<JSONObject>(getActivity(), "获取秒杀列表") {
            @Override
            protected void onSuccess(Activity activity, JSONObject response) throws JSONException {
                // When the callback is cancelled, nothing is updated.
                if (!isCancelled()) {
                    tipsHelper.hide();
                    loading = false;

                    JSONObject data = response.getJSONObject("data");
                    // optLong yields 0 when serverTime is missing.
                    serverTime = data.optLong("serverTime");

                    JSONArray list = data.optJSONArray("posStats");
                    spikes.clear();
                    if (list != null) {
                        for (int i = 0, size = list.length(); i < size; i++) {
                            JSONObject item = list.optJSONObject(i);
                            Spike spike;
                            if (item != null) {
                                spike = new Spike(item);
                                spikes.add(spike);
                            } else {
                                spikes.add(null);
                            }
                        }

                        // The adapter is cleared and refilled only when posStats is present.
                        spikeAdapter.clearItems();
                        spikeAdapter.addItems(spikes);
                        spikeAdapter.notifyDataSetChanged();
                    }

                    list = data.optJSONArray("waitingItems");
                    if (list != null) {
                        // Non-object entries are dropped here, unlike in posStats, so the slot
                        // order follows only the valid goods.
                        List<Goods> nextSpike = new ArrayList<>(list.length());
                        for (int i = 0, size = list.length(); i < size; i++) {
                            JSONObject item = list.optJSONObject(i);
                            if (item != null)
                                nextSpike.add(new Goods(item));
                        }

                        showNextGoods(nextSpike);
                    }
                }
            }

            @Override
            protected void onFailure(Activity activity, int responseCode, String errorMsg, JSONObject errorData) throws JSONException {
                super.onFailure(activity, responseCode, errorMsg, errorData);
                loading = false;
            }
        });
    }

    /**
     * Each history entry becomes one line through SpikeAnnounce.getSpikeString, and the switcher
     * is made visible when notices arrive. If histories is missing, the switcher is left
     * unchanged.
     */
    private void loadNotices() {
        ApiClient.getInstance().getSpikeAnnounces(new JsonCallback<JSONObject>(getActivity(), "获取秒杀公告") {
            @Override
            protected void onSuccess(Activity activity, JSONObject response) throws JSONException {
                super.onSuccess(activity, response);

                if (!isCancelled()) {
                    JSONArray list = response.getJSONObject("data").optJSONArray("histories");
                    if (list != null) {
                        List<CharSequence> notices = new ArrayList<>(list.length());
                        for (int i = 0, size = list.length(); i < size; i++) {
                            JSONObject item = list.getJSONObject(i);

                            notices.add(new SpikeAnnounce(item).getSpikeString(getResources()));
                        }

                        if (!noticeView.isShown())
                            noticeView.setVisibility(View.VISIBLE);
                        noticeView.setTextList(notices);
                    }
                }
            }
        });
    }

    /**
     * Fetches the coin balance and caches it under fubi_amount for onResume, then shows coins / 10
     * as the remaining count. On failure the loading tip turns into the error message.
     */
    private void loadUserCoins() {
        ApiClient.getInstance().getUserStats(new JsonCallback<JSONObject>(getActivity(), "获取用户统计数据") {
            @Override
            protected void onSuccess(Activity activity, JSONObject response) throws JSONException {
                if (!isCancelled()) {
                    tipsHelper.hide();
                    int fubi = response.getJSONObject("data").optInt("coins");
                    AccountManager.getInstance().getPreferences().edit().putInt("fubi_amount", fubi).apply();
                    spikeTimesView.setText(getString(R.string.surplus_times, (fubi / 10)));
                }
            }

            @Override
            protected void onFailure(Activity activity, int responseCode, String errorMsg, JSONObject errorData) throws JSONException {
                super.onFailure(activity, responseCode, errorMsg, errorData);
                tipsHelper.showError(errorMsg);
            }
        });
    }

    private void showNextGoods(List<Goods> nextSpike) {
        // Returns if the fragment's view is gone, so a late response does not bind into views that
        // are no longer shown.
        if (getView() == null) return;

        // Fills the three fixed slots in order, and any slot without goods gets null and shows the
        // placeholder. Only the first goods' name goes into nextSpikeView. For example, two goods
        // fill slots 1 and 2 and leave slot 3 empty.
        if (nextSpike.size() > 0) {
            bindGoodsView(waitView1, "#FB5050", nextSpike.get(0));
            nextSpikeView.setText(getString(R.string.next_spike_goods_what, nextSpike.get(0).getName()));
        } else {
            bindGoodsView(waitView1, "#FB5050", null);
        }

        if (nextSpike.size() > 1) {
            bindGoodsView(waitView2, "#00AEE8", nextSpike.get(1));
        } else {
            bindGoodsView(waitView2, "#00AEE8", null);
        }

        if (nextSpike.size() > 2) {
            bindGoodsView(waitView3, "#66D21E", nextSpike.get(2));
        } else {
            bindGoodsView(waitView3, "#66D21E", null);
        }
    }

    /**
     * Binds one slot, and the color strip always takes colorString. With goods, it loads the
     * picture, shows the name and status view, and opens GoodsActivity with the goods id on tap.
     * Without goods, it resets to the placeholder image and removes the click listener, so an
     * emptied slot no longer opens the goods it showed before.
     */
    private void bindGoodsView(View contentView, String colorString, final Goods goods) {
        int color = Color.parseColor(colorString);
        SpikeImageView imageView = (SpikeImageView) contentView.findViewById(R.id.imageView);
        // The image and cover views get the same ratio, so they keep the same shape.
        imageView.setRatio(0.7282609F);
        ((SpikeImageView) contentView.findViewById(R.id.coverView)).setRatio(0.7282609F);
        View colorView = contentView.findViewById(R.id.colorView);
        View statusView = contentView.findViewById(R.id.statusView);
        TextView nameView = (TextView) contentView.findViewById(R.id.nameView);
        if (goods != null) {
            ImageLoader.getInstance().displayImage(goods.getPicture(), imageView, ImageOptions.getGoodsOptions());
            nameView.setText(goods.getName());
            statusView.setVisibility(View.VISIBLE);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), GoodsActivity.class);
                    intent.putExtra("data", goods.getId());
                    v.getContext().startActivity(intent);
                }
            });
        } else {
            imageView.setImageResource(R.drawable.icon_spike_none);
            nameView.setText("");
            statusView.setVisibility(View.GONE);
            contentView.setOnClickListener(null);
        }

        colorView.setBackgroundColor(color);
    }

    private void playReduceAnimation() {
        // Makes the label visible and plays animIn, starts animOut when animIn ends, and hides the
        // label when animOut ends. Both listeners are set again on each call, replacing the
        // earlier ones.
        animationView.setVisibility(View.VISIBLE);
        animIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationView.startAnimation(animOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animOut.setAnimationListener(new Animation.AnimationListener() {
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
        animationView.startAnimation(animIn);
    }

    @Override
    public void onIntervalChanged(SpikeRoom room, long timeLeft, boolean isPurchased) {
        Log.d("SpikeFragment", "spike room[" + room.getNO() + "] WaitTimeChanged = " + timeLeft);
        timer.setIntervalMillis(room.getIntervalTime());
    }

    @Override
    public void onCountDownEnd(SpikeRoom room) {
        Log.d("SpikeFragment", "spike room[" + room.getNO() + "] finish, controller.runOnceImmediately(0)");
        timer.scheduleOnce(0);
    }

    @Override
    public void onCoinsLeft(SpikeRoom room, int coins) {
        AccountManager.getInstance().getPreferences().edit().putInt("fubi_amount", coins).apply();
        spikeTimesView.setText(getString(R.string.surplus_times, (coins / 10)));
        playReduceAnimation();
    }

    @Override
    public long getServerTime() {
        return serverTime;
    }

    /**
     * Reloads the spike list periodically; keeps ticking while stopped but only loads when running.
     */
    private class RefreshTimer {

        /**
         * Rescheduling comes before the running check, which keeps the chain alive while stopped.
         * The Handler binds to the looper of the thread that creates the timer.
         */
        private Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                handler.sendEmptyMessageDelayed(0, intervalMillis);
                if (running) {
                    loadSpikes();
                }

                return true;
            }
        });

        /**
         * Default period of 30 000 ms, used until a room reports its own interval.
         */
        private long intervalMillis = 30 * 1000l;

        private boolean running = false;

        public void setIntervalMillis(long intervalMillis) {
            this.intervalMillis = intervalMillis;
        }

        public void start() {
            // Must be called only once per timer. Unlike scheduleOnce, it does not remove a queued
            // tick, so a second call would run two chains.
            running = true;
            handler.sendEmptyMessage(0);
        }

        public void stop() {
            // Leaves the queued tick in place, so ticks keep arriving but skip loading.
            running = false;
        }

        public void resume() {
            // Reloads at once and restarts the period through scheduleOnce(0).
            running = true;
            scheduleOnce(0);
        }

        public void destroy() {
            running = false;
            handler.removeMessages(0);
        }

        /**
         * Removing the pending tick first keeps a single chain alive. A delay of 0 reloads at once
         * when running and restarts the period from now.
         */
        public void scheduleOnce(long firstRefreshMillis) {
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, firstRefreshMillis);
        }
    }
}
