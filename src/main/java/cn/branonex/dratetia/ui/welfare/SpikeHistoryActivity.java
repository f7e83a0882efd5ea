/*
 * Shows the participation records of one spike, whose id and status come from the launching
 * intent's data and status extras. Records are fetched page by page. loadHistory sends the current
 * cursor pos, takes the next cursor from each response, merges the funnyTexts lookup table and
 * appends the records to the adapter. The scroll listener calls loadHistory again when scrolling
 * stops near the end, until an empty page sets noMore. The first row is marked as the holder, with
 * a label chosen by spikeStatus.
 */
package cn.branonex.dratetia.ui.welfare;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.client.ApiClient;
import cn.branonex.dratetia.model.welfare.SpikeHistory;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.utils.AppUtils;
import cn.branonex.dratetia.utils.JsonCallback;

import com.nostra13.universalimageloader.core.ImageLoader;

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

public class SpikeHistoryActivity extends BaseActivity {

    /**
     * Paging cursor sent with each request. It is null for the first page and is replaced by each
     * accepted response.
     */
    private String pos;
    /** Set once the server returns an empty page, so no further pages are requested. */
    private boolean noMore;
    /**
     * Description texts keyed by id as a string and merged across pages. It stays null until a
     * response carries any, and while it is null, rows leave their description as it is.
     */
    private HashMap<String, String> funnyTexts;
    private HolderAdapter<SpikeHistory> adapter;
    private long spikeId;
    private int spikeStatus;
    private View noDataView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spike_history;
    }

    @Override
    protected void initViews() {
        // Missing extras default to 0 for both the id and the status.
        spikeId = getIntent().getLongExtra("data", 0);
        spikeStatus = getIntent().getIntExtra("status", 0);
        setupToolbar();

        noDataView = findViewById(R.id.noDataTipView);

        ListView listView = (ListView) findViewById(R.id.listView);
        // createView stores the row's views in a ViewHolder in a fixed order, and bindView reads
        // them back by the same indices 0 to 6, so the two lists must change together.
        adapter = new HolderAdapter<SpikeHistory>(this, R.layout.row_spike_history, null) {

            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());

            @Override
            public View createView(ViewGroup parent) {
                View v = super.createView(parent);
                ViewHolder vh = new ViewHolder();
                vh.add(v.findViewById(R.id.nameView));
                vh.add(v.findViewById(R.id.photoView));
                vh.add(v.findViewById(R.id.ownerView));
                vh.add(v.findViewById(R.id.imageView));
                vh.add(v.findViewById(R.id.timeView));
                vh.add(v.findViewById(R.id.descView));
                vh.add(v.findViewById(R.id.vIconView));
                v.setTag(vh);
                return v;
            }

            @Override
            public void bindView(int position, View convertView, ViewGroup parent, final SpikeHistory history) {
                ViewHolder vh = (ViewHolder) convertView.getTag();
                TextView nameView = (TextView) vh.get(0);
                ImageView photoView = (ImageView) vh.get(1);
                TextView ownerView = (TextView) vh.get(2);
                ImageView imageView = (ImageView) vh.get(3);
                TextView timeView = (TextView) vh.get(4);
                TextView descView = (TextView) vh.get(5);
                ImageView vIconView = (ImageView) vh.get(6);

                // A record of the signed-in user, matched by the welfare_user_id preference, shows
                // the account's own nickname, avatar and auth badge instead of the record's.
                long userId = AccountManager.getInstance().getPreferences().getLong("welfare_user_id", 0);
                if (history.getUserId() == userId) {
                    nameView.setText(AccountManager.getInstance().getNickname());
                    ImageLoader.getInstance().displayImage(AccountManager.getInstance().getAvatar(), photoView, AppUtils.getAvatarOptions());
                    vIconView.setVisibility(AccountManager.getInstance().getAuth() == 0 ? View.GONE : View.VISIBLE);
                } else {
                    nameView.setText(history.getName());
                    ImageLoader.getInstance().displayImage(history.getAvatar(), photoView, AppUtils.getAvatarOptions());
                    vIconView.setVisibility(history.getAuth() == 0 ? View.GONE : View.VISIBLE);
                }

                // Only position 0 shows the owner label and icon, so only the first record is
                // marked. Status 1 gives the green medal label, and any other status gives the
                // orange cup label.
                if (spikeStatus != 1) {
                    ownerView.setTextColor(getResources().getColor(R.color.theme_orange));
                    imageView.setImageResource(R.drawable.icon_cup);
                    ownerView.setText("(最终得主)");
                } else {
                    ownerView.setTextColor(getResources().getColor(R.color.theme_green));
                    imageView.setImageResource(R.drawable.icon_medal);
                    ownerView.setText("(当前得主)");
                }
                ownerView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                imageView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

                // getPartiTime is in seconds and is multiplied by 1000 for Date, so 90 becomes
                // 90000 ms. The long literal keeps the product in long arithmetic. The time is
                // shown as HH:mm in the device's default zone.
                timeView.setText(sdf.format(new Date(history.getPartiTime() * 1000l)));
                if (funnyTexts != null)
                    descView.setText(funnyTexts.get(String.valueOf(history.getFunnyId())));

                // Tapping a row opens PersonCenterActivity with the record's getClUserId value as
                // a string.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PersonCenterActivity.start(v.getContext(), String.valueOf(history.getClUserId()));
                    }
                });
            }
        };
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // isTop starts true, so nothing loads before the first onScroll. Loading also needs
            // the list scrolled off its first row, so a list that fits on one screen never
            // requests a second page.
            private boolean isBottom = false;
            private boolean isTop = true;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (isBottom && !isTop) {
                        loadHistory();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                isTop = firstVisibleItem == 0;
                // Bottom means the last visible row is within one row of the end. For example,
                // first 10, visible 8 and total 19 give 18 >= 18.
                isBottom = firstVisibleItem + visibleItemCount >= totalItemCount - 1;
            }
        });

        loadHistory();
    }

    private void setupToolbar() {
        initBaseTitle();
        getToolbar2().setTitle(getString(R.string.spike_record));
    }

    private void loadHistory() {
        // Stops once an empty page has been seen. pos is captured so the response can be matched
        // to the cursor it was sent with.
        if (noMore) {
            return;
        }
        // For example, two idle scroll events both send cursor A. The first response moves pos to
        // B, so the second response, still tagged A, is dropped.
        final String requestPos = pos;
        ApiClient.getInstance().getSpikeHistory(new JsonCallback<JSONObject>(this, "获取秒杀历史") {
            @Override
            protected void onSuccess(Activity activity, JSONObject response) throws JSONException {
                super.onSuccess(activity, response);
                // A response for a cursor that has already been consumed would repeat a page.
                if (!TextUtils.equals(requestPos, pos)) {
                    return;
                }

                JSONObject data = response.getJSONObject("data");

                pos = data.optString("pos");
                JSONObject texts = data.optJSONObject("funnyTexts");
                if (texts != null) {
                    if (funnyTexts == null) {
                        funnyTexts = new HashMap<>();
                    }

                    for (Iterator<String> iterator = texts.keys(); iterator.hasNext(); ) {
                        String key = iterator.next();
                        funnyTexts.put(key, texts.getString(key));
                    }
                }

                JSONArray list = data.optJSONArray("histories");
                // A missing or empty list ends paging, and the no-data view is shown only if no
                // records were ever added.
                if (list == null || list.length() == 0) {
                    noMore = true;
                    if (adapter.getCount() == 0)
                        noDataView.setVisibility(View.VISIBLE);
                    return;
                }

                List<SpikeHistory> spikeHistories = new ArrayList<>(list.length());
                for (int i = 0, size = list.length(); i < size; i++) {
                    spikeHistories.add(new SpikeHistory(list.getJSONObject(i)));
                }
                // New records are appended after the existing ones, so the first row stays the
                // holder.
                adapter.addItems(spikeHistories);
                adapter.notifyDataSetChanged();
            }
        }, pos, spikeId);
    }

    @Override
    public void onClick(View v) {

    }
}
