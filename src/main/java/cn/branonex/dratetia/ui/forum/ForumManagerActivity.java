/*
 * Builds a static list of a forum's managers from user records passed in the intent. initViews
 * reads two parcelable lists, then inflates one row into a LinearLayout for each non-null entry of
 * sonManagers, with thin divider views between rows. Tapping a row opens that user's profile.
 */
package cn.branonex.dratetia.ui.forum;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.util.ForumImageHelper;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.widget.PersonHeadImageView;

import com.dratetia.support.clutils.utils.DensityUtils;

import java.util.List;

public class ForumManagerActivity extends BaseActivity {

    private List<UserInfo> managers;
    private List<UserInfo> sonManagers;
    private LinearLayout container;
    private View emptyView;
    private int dividerHeight;

    @Override
    protected int getLayoutId() {
        return R.layout.clcommunity_activity_forum_manager;
    }

    /**
     * Fills one inflated row with an avatar, a formatted name, level text and a small badge image
     * loaded through ForumImageHelper. The auth == 1 check drives both the avatar call and the
     * badge. dividerHeight is passed to the badge loader, so initViews must set it before any row
     * is bound.
     */
    private void bindManagerView(View v, final UserInfo data) {
        PersonHeadImageView avatarView = v.findViewById(R.id.avatarLayout);
        TextView name = v.findViewById(R.id.name);
        TextView level = v.findViewById(R.id.level);
        ImageView small_logo = v.findViewById(R.id.auth);
        avatarView.loadAvatar(data.getAvatar(), data.getAuth() == 1);
        name.setText(TextFormatUtils.format(data.getBeizName()));
        ForumImageHelper.loadImageWithRatio(small_logo, data.getAuth() == 1, data.getSmall_logo(), dividerHeight, null);
        ForumImageHelper.setLevelText(level, data.getLevel());
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonCenterActivity.launch(ForumManagerActivity.this, data.getUid());
            }
        });
    }

    /**
     * Creates a 1-pixel-high, full-width light grey line indented 65 dp from the left.
     */
    private View createDivider() {
        View v = new View(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.leftMargin = DensityUtils.dpToPx(65.0F);
        v.setLayoutParams(params);
        v.setBackgroundColor(0xffd2d2d2);
        return v;
    }

    @Override
    protected void initViews() {
        setBackNavigation();
        getToolbar2().setTitle("副会长");
        // The height is taken from the placeholder drawable's intrinsic size and must be read
        // here, before the loop below binds rows.
        dividerHeight = getResources().getDrawable(R.drawable.clcommunity_topic_image_placeholder_big).getIntrinsicHeight();
        managers = getIntent().getParcelableArrayListExtra("tag_forum_manager_list");
        sonManagers = getIntent().getParcelableArrayListExtra("tag_forum_son_manager_list");

        container = findViewById(R.id.clcommunity_content_container);
        emptyView = findViewById(R.id.clcommunity_empty);

        // A null or empty sonManagers list adds no rows and sets emptyView to GONE; otherwise
        // emptyView keeps the visibility set in the layout.
        if (sonManagers == null || sonManagers.size() == 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < sonManagers.size(); i++) {
                UserInfo manager = sonManagers.get(i);
                if (manager != null) {
                    View v = getLayoutInflater().inflate(R.layout.clcommunity_item_forum_manager, null);
                    bindManagerView(v, manager);
                    container.addView(v);
                    // Dividers are placed between rows by index, so three entries yield row,
                    // divider, row, divider, row. A skipped null entry still counts in the index,
                    // so a null last entry leaves a divider after the final row.
                    if (i != sonManagers.size() - 1) {
                        container.addView(createDivider());
                    }
                }
            }
        }
    }


    @Override
    public void onClick(View v) {

    }
}
