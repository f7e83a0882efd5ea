/*
 * Inflates the header layout into this vertical LinearLayout and keeps each of its views in a
 * public field. setUserInfo then fills them from one UserInfo, hiding the follow and chat buttons
 * when the page's uid is the signed-in user's.
 */
package cn.branonex.dratetia.ui.profile.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.utils.prefs.UserPrefs;

/**
 * The head of a profile page: cover, avatar, name, the follow and chat buttons (not on the own
 * page) and the follow and fans counts.
 */
public class ProfileHeaderView extends LinearLayout {

    /**
     * Public so the owning page can set click handlers and change texts directly, for example the
     * follow button's after a follow request.
     */
    public final ImageView coverView;
    public final ImageView avatarView;
    public final TextView nameText;
    public final TextView followButton;
    public final TextView chatButton;
    public final TextView followCountView;
    public final TextView fansCountView;

    /**
     * The uid whose profile this header shows; it is compared with the stored uid on every
     * setUserInfo, so it must not be null.
     */
    private final String uid;

    public ProfileHeaderView(Context context, String uid) {
        super(context);
        this.uid = uid;
        setOrientation(VERTICAL);
        // attachToRoot true puts the layout's views under this LinearLayout, which is why the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.widget_profile_timeline_header, this, true);
        coverView = findViewById(R.id.profile_header_cover);
        avatarView = findViewById(R.id.profile_header_avatar);
        nameText = findViewById(R.id.profile_header_name);
        followButton = findViewById(R.id.profile_header_follow);
        chatButton = findViewById(R.id.profile_header_chat);
        followCountView = findViewById(R.id.profile_header_follow_count);
        fansCountView = findViewById(R.id.profile_header_fans_count);
    }

    public void setUserInfo(UserInfo userInfo) {
        nameText.setText(userInfo.getBeizName());
        followCountView.setText("关注 " + count(userInfo.getFollowing_total()));
        fansCountView.setText("粉丝 " + count(userInfo.getFollower_total()));
        // GONE on the user's own page (uid equals the stored one), VISIBLE otherwise; both buttons
        // share this result.
        int others = uid.equals(UserPrefs.getUid(getContext())) ? View.GONE : View.VISIBLE;
        followButton.setVisibility(others);
        chatButton.setVisibility(others);
        // Only is_following 1 reads as followed; any other value, 0 included, shows "关注".
        followButton.setText(userInfo.getIs_following() == 1 ? "已关注" : "关注");
        // An empty avatar or wallpaper leaves whatever image the view already holds rather than
        // clearing it.
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            Glide.with(getContext()).load(userInfo.getAvatar()).into(avatarView);
        }
        if (!TextUtils.isEmpty(userInfo.getWallpaper())) {
            Glide.with(getContext()).load(userInfo.getWallpaper()).into(coverView);
        }
    }

    /**
     * A null or empty total shows as "0", so an absent count reads "粉丝 0" rather than "粉丝 null".
     */
    private static String count(String total) {
        return TextUtils.isEmpty(total) ? "0" : total;
    }
}
