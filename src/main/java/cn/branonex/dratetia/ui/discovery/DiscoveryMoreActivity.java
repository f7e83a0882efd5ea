/*
 * Fetches grouped discovery entries with the NETWORK_ELSE_CACHE policy and renders each entry as a
 * row in a vertical LinearLayout, keeping group order and row order. A loading view stays up until
 * a callback runs. A PageAlertView takes the list's place when the request fails or returns no
 * usable row. Within a group, rows are split by their own dividers; the group ends with a full
 * divider, and the next drawn group starts with a spaced divider. Tapping a row opens its link in
 * CommonBrowserActivity and stores the row's badge time, so its badge stays hidden until the
 * server sends a different time.
 */
package cn.branonex.dratetia.ui.discovery;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.volley.ForumVolleyApi;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.discovery.DiscoveryModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.ui.forum.utils.ImageOptions;
import cn.branonex.dratetia.utils.prefs.BadgeStorage;
import com.android.volley.a.VolleyListener;
import com.dratetia.support.clutils.utils.DensityUtils;

import com.android.volley.VolleyError;
import com.android.volley.a.CachePolicy;
import cn.branonex.dratetia.widget.PageAlertView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DiscoveryMoreActivity extends BaseActivity {

    /**
     * Made visible just before the request; hidden again in both the success and the error
     * callback.
     */
    private View loadingView;
    private LinearLayout contentLayout;
    private PageAlertView alertView;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_discovery_more_layout;
    }

    @Override
    protected void initViews() {
        initBaseTitle();
        getToolbar().setTitle("更多");

        contentLayout = (LinearLayout) findViewById(R.id.discovery_more_content);
        alertView = (PageAlertView) findViewById(R.id.alert);
        loadingView = findViewById(R.id.dratetia_loading_view);

        loadingView.setVisibility(View.VISIBLE);
        // The response is a list of groups, each a list of DiscoveryModel rows, and is rendered in
        // the order received.
        ForumVolleyApi.getDiscoveryMore(CachePolicy.NETWORK_ELSE_CACHE, new VolleyListener<JsonGlobalResult<List<List<DiscoveryModel>>>>() {

            @Override
            public void a(JsonGlobalResult<List<List<DiscoveryModel>>> response) {
                // Success callback: loading ends before the choice between content and the empty
                // alert, so it is hidden on both paths.
                loadingView.setVisibility(View.GONE);
                // Only code 1 with non-null data holding at least one non-empty group counts as
                // content.
                if (response.getCode() == 1 && response.getData() != null && !response.getData().isEmpty() && hasItems(response.getData())) {
                    alertView.hide();
                    addDiscoveryItems(response.getData());
                } else {
                    // Also reached for any code other than 1, so a server-side error shows the
                    // same empty alert as an empty list.
                    alertView.show("无内容", R.drawable.alert_history);
                }
            }

            @Override
            public void a(VolleyError error) {
                // The base listener's error handling runs first, then the network alert replaces
                // the content and loading stops.
                super.a(error);
                alertView.show("网络异常", R.drawable.alert_wifi);
                loadingView.setVisibility(View.GONE);
            }

        });


    }

    /**
     * Returns true as soon as one group is non-null and non-empty, skipping null groups instead of
     * dereferencing them. Example: [[], null, [a]] gives true, and [[], null] gives false.
     */
    private boolean hasItems(List<List<DiscoveryModel>> data) {
        for (List<DiscoveryModel> models : data) {
            if (models != null && !models.isEmpty()) return true;
        }
        return false;
    }

    /**
     * The divider check skips empty groups, so only displayed groups after the first one start
     * with a spaced divider.
     */
    private void addDiscoveryItems(List<List<DiscoveryModel>> data) {
        // first is cleared only by groups that are actually drawn, so leading empty or null groups
        // don't take the first-group slot. Example: groups [[a,b],[],[c]] add a, b, a full
        // divider, a spaced divider, c, and then another full divider.
        boolean first = true;
        for (int i = 0; i < data.size(); i++) {
            List<DiscoveryModel> models = data.get(i);
            if (models == null || models.isEmpty()) continue;
            boolean firstGroup = first;
            first = false;
            for (int j = 0; j < models.size(); j++) {
                DiscoveryModel model = models.get(j);
                // every group after the first starts with a spaced divider
                if (!firstGroup && j == 0) {
                    contentLayout.addView(createMarginDivider());
                }
                // Only the group's last row is flagged, so it hides its own divider and is
                // followed by a full-width divider instead.
                addItem(model, j == models.size() - 1);
            }
        }
    }

    /**
     * Inflates one row, binds its icon, title, badge and divider, and appends it to contentLayout,
     * so rows appear in call order.
     */
    private void addItem(final DiscoveryModel model, boolean isLastOne) {
        View view = View.inflate(this, R.layout.discovery_item_layout, null);
        final ImageView icon = (ImageView) view.findViewById(R.id.discovery_item_icon);
        final ImageView badge = (ImageView) view.findViewById(R.id.discovery_item_badge);
        TextView title = (TextView) view.findViewById(R.id.discovery_item_title);
        View divider = view.findViewById(R.id.discovery_item_divider);
        View badgeCount = view.findViewById(R.id.discovery_item_badge_count);
        // The count view is hidden here and never shown again on this screen; only the badge image
        // is toggled.
        badgeCount.setVisibility(View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DiscoveryMoreActivity.this, CommonBrowserActivity.class);
                intent.putExtra("news_url", model.getLink());
                startActivity(intent);

                // Storing the current badge_time makes the stored and server times equal, so
                // showBadge is false on later builds; the badge is also hidden at once, without
                // rebuilding the row.
                BadgeStorage.saveBadgeTime(DiscoveryMoreActivity.this, model.getKey(), model.getBadge_time());
                badge.setVisibility(View.GONE);
            }
        });

        // Looks for a bundled drawable named after the model key. getIdentifier returns 0 when
        // there is none, and then the default image options are used instead of options built on
        // that drawable.
        int defId = getResources().getIdentifier(model.getKey(), "drawable", getPackageName());
        DisplayImageOptions displayImageOptions = defId != 0 ? ImageOptions.create(defId) : ImageOptions.createDefault();
        ImageLoader.getInstance().displayImage(model.getIcon(), icon, displayImageOptions);
        // A negative stored value counts as never saved. Example: a stored 100 and a server
        // badge_time of 120 show the badge; after a tap stores 120, it is hidden.
        long saveBadgeTime = BadgeStorage.getBadgeTime(this, model.getKey());
        // no saved time: use the default flag; otherwise show when the badge time has changed
        boolean showBadge = saveBadgeTime < 0 ? model.getBadge_default_show() == 1 : saveBadgeTime != model.getBadge_time();
        badge.setVisibility(showBadge ? View.VISIBLE : View.GONE);
        title.setText(model.getTitle());
        divider.setVisibility(isLastOne ? View.GONE : View.VISIBLE);
        contentLayout.addView(view);
        if (isLastOne) {
            contentLayout.addView(createDivider());
        }
    }


    private View createDivider() {
        View view = new View(this);
        // -1 is MATCH_PARENT width; the height is 1 pixel, not 1 dp.
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
        view.setBackgroundColor(Color.parseColor("#ffEAEAEA"));
        return view;
    }

    private View createMarginDivider() {
        View view = new View(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, 1);
        view.setLayoutParams(params);
        view.setBackgroundColor(Color.parseColor("#ffEAEAEA"));
        // Only a top margin of 10dp, converted to pixels, is set, which opens the gap between
        // groups; params is the object already passed to setLayoutParams.
        params.setMargins(0, DensityUtils.dpToPx(this, 10f), 0, 0);
        return view;
    }


    @Override
    public void onClick(View v) {

    }
}
