/*
 * Holds nearby users' ids with their positions and, separately, a uid-to-profile map, and draws
 * one row per id. A row whose profile has not arrived yet shows a blank name and signature and the
 * default avatar. The distance label appears only after setCenterLocation, as the haversine
 * distance from that centre to the row's position in m or km. Neither the add methods nor clear
 * call notifyDataSetChanged, so the list redraws only when the caller notifies it.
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
import cn.branonex.dratetia.model.discovery.JsonNearbyFriendsUserIds;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Rows of nearby car owners: avatar, name, signature and the distance from the map's centre to
 * where the user was last seen. The ids (with their positions) and the users' profiles come from
 * two requests, so a row shows once both are in; a row opens the user's profile.
 */
public class NearbyFriendsAdapter extends BaseAdapter {

    /** Rows of the nearby car owners on the roaming map. */
    public static final int TYPE_AROUND = 101;

    private final Context context;
    /**
     * Only read back through getType; TYPE_AROUND is the one value defined here.
     */
    private final int type;
    /**
     * Row order is the order of addUsers calls; duplicates are kept as separate rows.
     */
    private final List<JsonNearbyFriendsUserIds.NearbyUserInfo> users = new ArrayList<>();
    /**
     * Keyed by uid; a later addUserMap replaces the profile for a uid already present.
     */
    private final Map<String, UserInfo> userMap = new HashMap<>();
    private double centerLat;
    private double centerLng;
    /**
     * Tells an unset centre apart from a real (0, 0) centre, which the two doubles alone cannot.
     */
    private boolean hasCenter;

    public NearbyFriendsAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** The point distances are measured from. */
    public void setCenterLocation(double lat, double lng) {
        this.centerLat = lat;
        this.centerLng = lng;
        this.hasCenter = true;
    }

    public void addUsers(List<JsonNearbyFriendsUserIds.NearbyUserInfo> list) {
        if (list != null) {
            users.addAll(list);
        }
    }

    public void addUserMap(Map<String, UserInfo> map) {
        if (map != null) {
            userMap.putAll(map);
        }
    }

    /**
     * Does not reset the centre, so distances keep using the last one set.
     */
    public void clear() {
        users.clear();
        userMap.clear();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public JsonNearbyFriendsUserIds.NearbyUserInfo getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so they change when rows are added before or cleared.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; every view below is rebound on each call so no text, image or
        // click target from an earlier row survives.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.nearby_friends_item, parent, false);
        }
        final JsonNearbyFriendsUserIds.NearbyUserInfo item = getItem(position);
        // Null while this uid's profile has not been added; the null checks below fall back to
        // blanks.
        UserInfo user = userMap.get(item.getUid());
        ImageView avatarView = convertView.findViewById(R.id.nearby_friend_avatar);
        TextView nameView = convertView.findViewById(R.id.nearby_friend_name);
        TextView signView = convertView.findViewById(R.id.nearby_friend_sign);
        TextView distanceView = convertView.findViewById(R.id.nearby_friend_distance);

        nameView.setText(user == null ? "" : user.getNick());
        signView.setText(user == null ? "" : user.getSign());
        String avatar = user == null ? null : user.getAvatar();
        // Null or empty avatar URL sets the default drawable directly; otherwise a circular load
        // shows the same drawable until the image arrives.
        if (TextUtils.isEmpty(avatar)) {
            avatarView.setImageResource(R.drawable.dratetia_default_avatar);
        } else {
            ImageLoader.displayImage(context, new ImageRequest.ImageRequestBuilder().url(avatar).circle()
                    .placeholder(R.drawable.dratetia_default_avatar).into(avatarView).build());
        }
        // Example: centre (0, 0), user at (0, 0.01) gives about 0.01° × 111195 m ≈ 1112 m, shown
        // as "1.1km".
        distanceView.setText(hasCenter ? formatDistance(distance(centerLat, centerLng, item.getLat(), item.getLng())) : "");
        // Set on every bind so a recycled view opens the uid of the row it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonCenterActivity.launch(v.getContext(), item.getUid());
            }
        });
        return convertView;
    }

    /** Metres between two points on the earth (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // a is the haversine of the central angle; atan2 turns it into that angle and 6371000 m
        // (mean earth radius) scales it to metres.
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Under a kilometre in metres ("350m"), else in kilometres with one decimal ("2.4km"). */
    static String formatDistance(double metres) {
        // The test uses the unrounded value, so 999.6 m rounds to "1000m" rather than "1.0km".
        if (metres < 1000) {
            return Math.round(metres) + "m";
        }
        // Locale.US keeps a dot as the decimal separator whatever the device locale.
        return String.format(Locale.US, "%.1fkm", metres / 1000);
    }
}
