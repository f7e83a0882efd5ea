package cn.branonex.dratetia.ui.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A forum's topics as list rows (a tag's topics, a feature's topics): each topic's title and its author's name,
 * the authors looked up in the users that came with the page. The screen colours a row through its
 * item listener as the row is bound.
 */
public class TopicListAdapter extends BaseAdapter {

    /** Each call is optional; the water-post list hears a bound row as onBindTopic. */
    public interface TopicItemListener {
        default void onTopicBind(ForumTopicModel topic, TopicViewHolder holder, int index) {
            onBindTopic(topic, holder, index);
        }

        default void onBindTopic(ForumTopicModel topic, TopicViewHolder holder, int index) {
        }

        default void onTopicViewClick(View view, ForumTopicModel topic) {
        }
    }

    public static class TopicViewHolder {
        public TextView titleView;
        public TextView nameView;
        /** The managers' bar of the row, hidden until a screen shows it. */
        public ManageBar manageBar;
    }

    public static class ManageBar {
        public View extraView;
        public TextView manageButton;
        public View manageDivider;
    }

    private final Context context;
    private final List<ForumTopicModel> topics = new ArrayList<>();
    private final Map<String, UserInfo> users = new HashMap<>();
    private TopicItemListener itemListener;
    private View footer;
    /** Which parts of a row show, as the screen asks (512 for a feature's topics). */
    private int showFlags;
    /** The author of the row bound last, as the item listener sets it. */
    private String uid;

    public TopicListAdapter(Context context) {
        this.context = context;
    }

    public void setTopicItemListener(TopicItemListener listener) {
        itemListener = listener;
    }

    /** The list's load-more footer: shown only while there are rows. */
    public void addFooterView(View footer) {
        this.footer = footer;
        footer.setVisibility(topics.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setShowFlags(int showFlags) {
        this.showFlags = showFlags;
    }

    /** The topics shown, which the screen may add to before notifyDataSetChanged. */
    public List<ForumTopicModel> getTopicList() {
        return topics;
    }

    /** The water-post list's names: the author of a uid, the rows, clearing and adding. */
    public UserInfo getUser(String uid) {
        return users.get(uid);
    }

    public List<ForumTopicModel> getItems() {
        return topics;
    }

    public void clear() {
        clearData();
    }

    public void addUsers(Map<String, UserInfo> pageUsers) {
        setUser(pageUsers);
    }

    public void addItems(List<ForumTopicModel> more) {
        addTopics(more);
    }

    public void putUser(String uid, UserInfo user) {
        users.put(uid, user);
    }

    public void putUsers(Map<String, UserInfo> pageUsers) {
        setUser(pageUsers);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void clearData() {
        topics.clear();
        users.clear();
        notifyDataSetChanged();
    }

    public void setUser(Map<String, UserInfo> pageUsers) {
        if (pageUsers != null) {
            users.putAll(pageUsers);
        }
    }

    public void addTopics(List<ForumTopicModel> more) {
        if (more != null) {
            topics.addAll(more);
        }
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        if (footer != null) {
            footer.setVisibility(topics.isEmpty() ? View.GONE : View.VISIBLE);
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public ForumTopicModel getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        TopicViewHolder holder;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.forum_topic_list_item, parent, false);
            holder = new TopicViewHolder();
            holder.titleView = row.findViewById(R.id.topic_title);
            holder.nameView = row.findViewById(R.id.topic_user);
            holder.manageBar = new ManageBar();
            holder.manageBar.extraView = row.findViewById(R.id.topic_manage_extra);
            holder.manageBar.manageButton = row.findViewById(R.id.topic_manage_button);
            holder.manageBar.manageDivider = row.findViewById(R.id.topic_manage_divider);
            row.setTag(holder);
        } else {
            holder = (TopicViewHolder) row.getTag();
        }
        ForumTopicModel topic = getItem(position);
        holder.titleView.setText(topic.getTitle());
        UserInfo author = users.get(topic.getUid());
        holder.nameView.setText(author != null ? author.getBeizName() : null);
        if (itemListener != null) {
            itemListener.onTopicBind(topic, holder, position);
        }
        return row;
    }
}
