/*
 * Backs the comment list of one place, which is fixed at construction by its id and type, and
 * builds each row from a comment plus the commenter's UserInfo looked up by uid. Comments and
 * users are kept in two separate collections: setList appends comments, setUserMap merges users,
 * and clear empties both. None of these calls notifyDataSetChanged, so the caller must call it
 * after changing the data. The helpers turn the comment's text fields into stars, a count label
 * and a date.
 */
package cn.branonex.dratetia.ui.discovery.nearby.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.discovery.NearbyCommentModel;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Comments on one parking lot (type 1000) or gas station (type 1001): the commenter, the stars
 * given, the text, the time and how many found it useful or not. setList adds a page after the
 * rows already shown; clear starts over.
 */
public class NearbyCommentAdapter extends BaseAdapter {

    public static final int TYPE_PARKING = 1000;
    public static final int TYPE_GAS_STATION = 1001;

    private final Context context;
    private final String placeId;
    private final int type;
    private final List<NearbyCommentModel> comments = new ArrayList<>();
    /**
     * Commenters keyed by uid; a later setUserMap overwrites an entry with the same uid.
     */
    private final Map<String, UserInfo> users = new HashMap<>();

    public NearbyCommentAdapter(Context context, String placeId, int type) {
        this.context = context;
        this.placeId = placeId;
        this.type = type;
    }

    public String getPlaceId() {
        return placeId;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the live list, so changes made through it change the rows.
     */
    public List<NearbyCommentModel> getData() {
        return comments;
    }

    public void setList(List<NearbyCommentModel> list) {
        if (list != null) {
            comments.addAll(list);
        }
    }

    public void setUserMap(Map<String, UserInfo> map) {
        if (map != null) {
            users.putAll(map);
        }
    }

    public void clear() {
        comments.clear();
        users.clear();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public NearbyCommentModel getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.nearby_comment_item, parent, false);
        }
        NearbyCommentModel comment = getItem(position);
        // A comment with no uid, or whose uid is not in the map, shows an empty name and the
        // default avatar.
        UserInfo user = comment.getUid() == null ? null : users.get(comment.getUid());
        ImageView avatarView = convertView.findViewById(R.id.nearby_comment_avatar);
        TextView nameView = convertView.findViewById(R.id.nearby_comment_name);
        TextView starView = convertView.findViewById(R.id.nearby_comment_star);
        TextView contentView = convertView.findViewById(R.id.nearby_comment_content);
        TextView timeView = convertView.findViewById(R.id.nearby_comment_time);
        TextView usefulView = convertView.findViewById(R.id.nearby_comment_useful);

        nameView.setText(user == null ? "" : user.getNick());
        String avatar = user == null ? null : user.getAvatar();
        // The default drawable is set directly when there is no avatar URL, so a recycled row does
        // not keep the previous commenter's picture.
        if (TextUtils.isEmpty(avatar)) {
            avatarView.setImageResource(R.drawable.dratetia_default_avatar);
        } else {
            // Also uses the default avatar as the placeholder while the round image loads.
            ImageLoader.displayImage(context, new ImageRequest.ImageRequestBuilder().url(avatar).circle()
                    .placeholder(R.drawable.dratetia_default_avatar).into(avatarView).build());
        }
        starView.setText(stars(comment.getStar()));
        contentView.setText(comment.getContent());
        timeView.setText(formatTime(comment.getCtime()));
        // An empty or missing count shows as 0.
        usefulView.setText("有用 " + count(comment.getGood()) + "  没用 " + count(comment.getBad()));
        return convertView;
    }

    /** Five stars, the first ones filled as many as given ("3" gives ★★★☆☆). */
    static String stars(String star) {
        int filled = 0;
        try {
            // The value is trimmed and clamped to 0..5, so " 3 " gives 3 filled stars, "7" gives
            // 5, "-2" gives 0, and null or non-numeric text gives 0.
            filled = star == null ? 0 : Math.max(0, Math.min(5, Integer.parseInt(star.trim())));
        } catch (NumberFormatException e) {
            filled = 0;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            text.append(i < filled ? '★' : '☆');
        }
        return text.toString();
    }

    private static String count(String value) {
        // Non-empty text is passed on unchanged, including text that is not a number.
        return TextUtils.isEmpty(value) ? "0" : value;
    }

    /** Seconds since 1970 as a date; other text as it is. */
    private static String formatTime(String seconds) {
        if (TextUtils.isEmpty(seconds)) {
            return "";
        }
        try {
            // Seconds are multiplied by 1000 because Date takes milliseconds, and the date is
            // formatted in the device's default time zone; text with surrounding spaces is trimmed
            // before parsing.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(seconds.trim()) * 1000L));
        } catch (NumberFormatException e) {
            return seconds;
        }
    }
}
