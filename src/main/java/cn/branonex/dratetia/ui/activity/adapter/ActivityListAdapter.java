/*
 * Backs a list of activities with three stores that are filled separately: the activities in
 * order, users keyed by uid, and forum topics keyed by tid. getView joins each activity to its
 * user and topic when the row is drawn. Users and topics may therefore arrive after the
 * activities, and a row shows no organiser or cover until they do. The add methods only append,
 * while clear empties all three stores and refreshes the list.
 */
package cn.branonex.dratetia.ui.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.courier.CommunityCourier;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.activity.ActivityModel;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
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
 * Rows of activities: title, time, place and organiser, with the cover of the activity's topic
 * once the topics have been loaded. A row opens the activity's topic.
 */
public class ActivityListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Kept in arrival order; a row's position indexes this list, and getItemId returns that same
     * position.
     */
    private final List<ActivityModel> activities = new ArrayList<>();
    /**
     * Keyed by uid; a later map holding the same uid replaces the earlier user.
     */
    private final Map<String, UserInfo> users = new HashMap<>();
    /**
     * Keyed by tid; a topic with a duplicate tid replaces the one stored before it.
     */
    private final Map<String, ForumTopicModel> topics = new HashMap<>();

    public ActivityListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends without notifying the list, so the caller calls notifyDataSetChanged to see the new
     * rows; a null list is ignored.
     */
    public void addActivities(List<ActivityModel> list) {
        if (list != null) {
            activities.addAll(list);
        }
    }

    public void addUsers(Map<String, UserInfo> map) {
        if (map != null) {
            users.putAll(map);
        }
    }

    /**
     * Replaces the users instead of merging them; a null map leaves none.
     */
    public void setUsers(Map<String, UserInfo> map) {
        users.clear();
        addUsers(map);
    }

    /** Topics of the listed activities, matched to them by tid. */
    public void addTopics(List<ForumTopicModel> list) {
        if (list != null) {
            for (ForumTopicModel topic : list) {
                // A topic with no tid could never be matched to a row, so it is skipped.
                if (topic != null && topic.tid != null) {
                    topics.put(topic.tid, topic);
                }
            }
        }
    }

    public void clear() {
        activities.clear();
        users.clear();
        topics.clear();
        notifyDataSetChanged();
    }

    /**
     * Same as clear, including the refresh.
     */
    public void clearData() {
        clear();
    }

    @Override
    public int getCount() {
        return activities.size();
    }

    @Override
    public ActivityModel getItem(int position) {
        return activities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when there is no recycled row. Every view below is set again each
            // time, because a recycled row still holds the previous activity's text, cover and
            // click listener.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_list_item, parent, false);
        }
        final ActivityModel activity = getItem(position);
        ForumTopicModel topic = activity.getTid() == null ? null : topics.get(activity.getTid());
        UserInfo user = activity.getUid() == null ? null : users.get(activity.getUid());

        TextView titleView = convertView.findViewById(R.id.activity_item_title);
        TextView timeView = convertView.findViewById(R.id.activity_item_time);
        TextView addressView = convertView.findViewById(R.id.activity_item_address);
        TextView userView = convertView.findViewById(R.id.activity_item_user);
        ImageView coverView = convertView.findViewById(R.id.activity_item_cover);

        String title = activity.getTitle();
        // An empty activity title falls back to the topic's title; with no topic loaded, the row
        // keeps the empty title.
        if (TextUtils.isEmpty(title) && topic != null) {
            title = topic.title;
        }
        titleView.setText(title);
        timeView.setText(formatTime(activity.getStart_time()));
        addressView.setText(activity.getAddress());
        userView.setText(user == null ? "" : user.getNick());
        // Only the topic's first image is used; no topic, a null image list or an empty one hides
        // the cover.
        String cover = topic == null || topic.img == null || topic.img.isEmpty() ? null : topic.img.get(0).url;
        if (TextUtils.isEmpty(cover)) {
            coverView.setVisibility(View.GONE);
        } else {
            coverView.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(context, new ImageRequest.ImageRequestBuilder().url(cover).into(coverView).build());
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a row whose activity has no tid does nothing.
                if (!TextUtils.isEmpty(activity.getTid())) {
                    CommunityCourier.enterTopic(v.getContext(), activity.getTid());
                }
            }
        });
        return convertView;
    }

    /** Seconds since 1970 as a date and time; other text is shown as it is. */
    static String formatTime(String seconds) {
        if (TextUtils.isEmpty(seconds)) {
            return "";
        }
        try {
            // Trimmed first, so " 1700000000 " still parses. Seconds are multiplied by 1000 for
            // Date's milliseconds and formatted in the device's default time zone. Text such as
            // "tomorrow" fails to parse and is returned unchanged.
            long value = Long.parseLong(seconds.trim());
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(value * 1000L));
        } catch (NumberFormatException e) {
            return seconds;
        }
    }
}
