/*
 * Keeps the chat's messages in one list. setData replaces it, addMessage and addMessages append on
 * the main thread, and addHistoryMessages prepends without notifying. getView binds each row
 * through a ViewHolder and chooses the sender's name with nickOf, which reads the local group nick
 * store only as a last resort. The row tags are rewritten on each bind, so a recycled row points
 * at the message it now shows.
 */
package cn.branonex.dratetia.ui.group.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.db.GroupNickDao;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.group.GroupNickModel;
import cn.branonex.dratetia.model.message.ChattingMessageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A group chat's messages in order, one row each: the sender ("我" for the user, else the
 * message's nick or the member's group nick) and the text; a notice (type 50) is only its text. A tap on the
 * sender of another member's message goes to the avatar listener. Each row carries its holder and
 * message as tags (R.id.holder, R.id.item), which the emoji downloads use to find it.
 */
public class GroupMessageAdapter extends BaseAdapter {

    public interface OnAvatarClickListener {
        void onAvatarClick(String uid);
    }

    public static class ViewHolder {
        public TextView nickView;
        public TextView textView;
        public ImageView emojiView;
        public View emojiLoadingView;
        public TextView emojiProgressView;
    }

    private final Context context;
    private final UserInfo currentUser;
    private final GroupNickDao nickDao;
    private final List<ChattingMessageModel> messages = new ArrayList<>();
    private OnAvatarClickListener avatarClickListener;

    public GroupMessageAdapter(Context context, UserInfo currentUser) {
        this.context = context;
        this.currentUser = currentUser;
        this.nickDao = new GroupNickDao(context);
    }

    public void setOnAvatarClickListener(OnAvatarClickListener listener) {
        this.avatarClickListener = listener;
    }

    /**
     * Runs on the caller's thread, unlike addMessage; a null list just empties the chat.
     */
    public void setData(List<ChattingMessageModel> list) {
        messages.clear();
        if (list != null) {
            messages.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** The chat service hands received messages over on its own thread: they are added on the main one. */
    public void addMessage(final ChattingMessageModel message) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                messages.add(message);
                notifyDataSetChanged();
            }
        });
    }

    public void addMessages(final List<ChattingMessageModel> list) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                messages.addAll(list);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * On the main thread the task runs at once, so a call from there changes the list before
     * returning; from any other thread it is posted and runs later, in posting order.
     */
    private static void onMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    /** Older messages go before those shown. */
    public void addHistoryMessages(List<ChattingMessageModel> list) {
        // Neither notifies nor switches thread, so the older messages show only after a later
        // notify.
        messages.addAll(0, list);
    }

    public ChattingMessageModel getFirstMessage() {
        // Null for an empty chat, else the message at the top of the list.
        return messages.isEmpty() ? null : messages.get(0);
    }

    public boolean contains(ChattingMessageModel message) {
        return messages.contains(message);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public ChattingMessageModel getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private String nickOf(ChattingMessageModel message) {
        // Order of choice: "我" when the sender is the current user, then the nick carried by the
        // message, then the stored group nick, then the raw sender uid. With no current user the
        // first step is skipped.
        if (currentUser != null && TextUtils.equals(currentUser.getUid(), message.getFrom_user_id())) {
            return "我";
        }
        if (!TextUtils.isEmpty(message.getNick())) {
            return message.getNick();
        }
        GroupNickModel nick = nickDao.getGroupNick(message.getFrom_user_id(), message.getTo_user_id());
        // The store is looked up by the sender id and the message's to_user_id; when it has no
        // entry, the sender's uid is shown as the name.
        return nick == null ? message.getFrom_user_id() : nick.getGroup_nick();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_group_message, parent, false);
            holder = new ViewHolder();
            holder.nickView = (TextView) convertView.findViewById(R.id.group_msg_nick);
            holder.textView = (TextView) convertView.findViewById(R.id.group_msg_text);
            holder.emojiView = (ImageView) convertView.findViewById(R.id.group_msg_emoji);
            holder.emojiLoadingView = convertView.findViewById(R.id.group_msg_emoji_loading);
            holder.emojiProgressView = (TextView) convertView.findViewById(R.id.group_msg_emoji_progress);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.holder);
        }
        final ChattingMessageModel message = messages.get(position);
        convertView.setTag(R.id.holder, holder);
        // Rewritten on each bind, so a download that finds the row by this tag sees the message
        // the row now shows.
        convertView.setTag(R.id.item, message);
        boolean notice = message.getType() == 50;
        holder.nickView.setVisibility(notice ? View.GONE : View.VISIBLE);
        // A notice hides the sender line and clears its text; other types show the name from
        // nickOf.
        holder.nickView.setText(notice ? null : nickOf(message));
        // The listener is set anew on each bind, so it acts on this row's message rather than a
        // recycled one's.
        holder.nickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when there is no listener, no current user, or when the message
                // is the user's own.
                if (avatarClickListener != null && currentUser != null
                        && !TextUtils.equals(currentUser.getUid(), message.getFrom_user_id())) {
                    avatarClickListener.onAvatarClick(message.getFrom_user_id());
                }
            }
        });
        holder.textView.setText(message.getText());
        // Type 5 shows the emoji view; the loading view is hidden on each bind, so a recycled row
        // does not keep it showing.
        holder.emojiView.setVisibility(message.getType() == 5 ? View.VISIBLE : View.GONE);
        holder.emojiLoadingView.setVisibility(View.GONE);
        return convertView;
    }
}
