/*
 * Binds a forum user's name, avatar, level or title line, and an optional author tag, into a
 * header inflated from view_topic_user. Child views are looked up once and kept in public fields
 * so callers can adjust them. Every bind method ignores a null user, hides the badge, loads the
 * avatar at iconHeight through ForumImageHelper, and makes the name open that user's
 * PersonCenterActivity. The methods differ in what they put into levelView.
 */
package cn.branonex.dratetia.ui.forum.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;
import cn.branonex.dratetia.ui.forum.util.ForumImageHelper;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;

import java.util.List;
import java.util.Locale;

public class TopicUserView extends RelativeLayout {

    public View itemView, badgeView, userLayout, rightLayout, moreView, managerView;
    public TextView nameView, levelView, tagView, infoView, rightButton;
    public ImageView avatarView;

    /**
     * Intrinsic height of the nickname background drawable, used as the avatar's load height.
     */
    private int iconHeight;

    public TopicUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout's views directly to this
        // RelativeLayout, so itemView is this view itself.
        itemView = LayoutInflater.from(context).inflate(R.layout.view_topic_user, this);
        Drawable drawable = getResources().getDrawable(R.drawable.bg_user_nick_name);
        iconHeight = drawable.getIntrinsicHeight();

        nameView = (TextView) findViewById(R.id.user_name_text);
        levelView = (TextView) findViewById(R.id.user_level_text);
        avatarView = (ImageView) findViewById(R.id.user_avatar);
        tagView = (TextView) findViewById(R.id.user_reward_tag);
        badgeView = findViewById(R.id.topic_user_badge);
        infoView = (TextView) findViewById(R.id.user_follow_info);
        userLayout = findViewById(R.id.user_layout);
        rightLayout = findViewById(R.id.ll_right);
        rightButton = (TextView) findViewById(R.id.tv_right);
        moreView = findViewById(R.id.ll_more);
        managerView = findViewById(R.id.manager_tv);
    }

    public void setUser(UserInfo user) {
        // Shows the level and titles with no tag colour.
        bindUserWithTitles(user, -1);
    }

    /**
     * A reply's author, as bindUserWithTitles; outside the car card's words (page type 111) the
     * topic's author is marked "楼主".
     */
    public void bind(ReplyToMeModel reply, UserInfo user, String topicAuthorId, int pageType) {
        bindUserWithTitles(user, -1);
        // A null user or uid, or page type 111, leaves author false; the tag is then hidden, which
        // also clears a label left from an earlier bind.
        boolean author = user != null && pageType != 111 && user.getUid() != null && user.getUid().equals(topicAuthorId);
        tagView.setVisibility(author ? VISIBLE : GONE);
        if (author) {
            tagView.setText("楼主");
        }
    }

    /**
     * Sets only the avatar and name; levelView and tagView keep whatever an earlier bind set.
     */
    public void bindUserWithName(final UserInfo user, String tag) {
        if (user == null) {
            return;
        }
        nameView.setText(TextFormatUtils.formatName(user.getBeizName()));

        // auth == 1 goes to the helper as a flag, together with the logo URL and iconHeight.
        ForumImageHelper.loadImageWithRatio(avatarView, user.getAuth() == 1, user.getSmall_logo(), iconHeight, null);

        badgeView.setVisibility(GONE);

        nameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonCenterActivity.launch(getContext(), user.getUid());
            }
        });
    }

    @SuppressLint("SetTextI18n")
    public void bindUserWithLevel(final UserInfo user) {
        if (user == null) {
            return;
        }
        nameView.setText(TextFormatUtils.formatName(user.getBeizName()));
        badgeView.setVisibility(GONE);

        ForumImageHelper.loadImageWithRatio(avatarView, user.getAuth() == 1, user.getSmall_logo(), iconHeight, null);
        // Shows the level as plain text, so level 5 gives "5级".
        levelView.setText(user.getLevel() + "级");
        nameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonCenterActivity.launch(getContext(), user.getUid());
            }
        });
    }

    public void bindUserWithTitles(final UserInfo user, int tagColor) {
        if (user == null) {
            return;
        }
        nameView.setText(TextFormatUtils.formatName(user.getBeizName()));
        // levelView gets the level followed by coloured titles.
        setTitleText(user, levelView);
        badgeView.setVisibility(GONE);

        ForumImageHelper.loadImageWithRatio(avatarView, user.getAuth() == 1, user.getSmall_logo(), iconHeight, null);
        nameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonCenterActivity.launch(getContext(), user.getUid());
            }
        });
    }

    /**
     * Builds HTML from the level and titles: level 5 with one tag of colour #f00 and title X gives
     * "5级&nbsp;&nbsp;&nbsp;<font color='#f00' size='1px'>X</font>", which Html.fromHtml renders as
     * three spaces followed by a coloured title.
     */
    private void setTitleText(UserInfo user, TextView titleView) {
        if (user == null) {
            titleView.setText("");
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(String.format(Locale.getDefault(), "%d级", user.getLevel()));

        List<UserInfo.PersonTag> tags = user.getUser_title();
        // A null or empty title list leaves only the level.
        if (tags != null && !tags.isEmpty()) {
            for (int i = 0; i < tags.size(); i++) {
                UserInfo.PersonTag tag = tags.get(i);
                builder.append("&nbsp;&nbsp;&nbsp;<font color='");
                builder.append(tag.getColor());
                builder.append("' size='1px'>");
                builder.append(tag.getTitle());
                builder.append("</font>");
            }
        }

        titleView.setText(Html.fromHtml(builder.toString()));
    }
}
