/*
 * Adapts the information detail's list for a RecyclerView, laying out positions as the header
 * views, then the replies, then the footer when one is set. getItemViewType gives each header its
 * own type, so onCreateViewHolder can hand back that very view, and a pid of "-2" gives the empty
 * row. Only reply rows are bound: the author and quoted text come from the users and quotes maps,
 * the floor from formatFloor with mode, and taps go to the ReplyListener. Most setters change data
 * without notifying, so a caller must call notifyChanged after them; showFooter, hideFooter and
 * setReplyText notify themselves.
 */
package cn.branonex.dratetia.ui.information.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.ui.forum.utils.ImageOptions;
import cn.branonex.dratetia.utils.account.AccountUtils;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clcommunity.utils.TopicHeadViewUtil;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The information detail's list: the page's web view first, then the head views, the replies
 * (each with its author from the users, the floor it quotes, its likes) and the footer. A reply
 * whose pid is "-2" stands for "no reply yet". What a row's taps do is the listener's.
 */
public class ReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ReplyListener {
        void onReply(View v, ReplyToMeModel model);

        void onBind(ReplyToMeModel model, ViewHolder holder);

        void onZan(View v, ReplyToMeModel model);

        void onDelete(View v, ReplyToMeModel model, UserInfo userInfo);

        void onPhotoClick(int index, ViewHolder viewHolder, ReplyToMeModel replyToMeModel);

        void onMore(View v, ReplyToMeModel model, UserInfo userInfo);
    }

    /**
     * A header's type is TYPE_HEADER plus ten times the header's index, so its remainder by ten is
     * always 1, which none of the other three types has.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_REPLY = 3;
    private static final int TYPE_EMPTY = 4;

    private final Context context;
    /**
     * When a web view is given to the constructor, it is the first of these.
     */
    private final List<View> headers = new ArrayList<>();
    private View footer;
    private final List<ReplyToMeModel> replies = new ArrayList<>();
    /**
     * Has no setter; it is filled through the map that getUsers returns.
     */
    private final Map<String, UserInfo> users = new HashMap<>();
    /**
     * Keyed by the quoted reply's pid and matched against a reply's quote_pid.
     */
    private final Map<String, ReplyToMeModel> quotes = new HashMap<>();
    private ReplyListener replyListener;
    private ForumTopicModel topic;
    private String markedUid;
    private int mode = 1;

    /** The list of replies alone (the information reply list), no head view above them. */
    public ReplyAdapter(Context context) {
        this.context = context;
    }

    public ReplyAdapter(Context context, WebView webView) {
        this(context);
        headers.add(webView);
    }

    /** The floor style of TopicHeadViewUtil.formatFloor (1: the first floor reads 沙发). */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void showFooter(View view) {
        footer = view;
        notifyDataSetChanged();
    }

    public void hideFooter() {
        footer = null;
        notifyDataSetChanged();
    }

    /** Shows the reply with this text (a deleted or banned reply's notice). */
    public void setReplyText(String text, ReplyToMeModel reply) {
        // The model itself is changed, so the new text stays with it when the row is bound again.
        reply.setContent(text);
        notifyDataSetChanged();
    }

    /** The host screen is back; the rows hold nothing that plays, so nothing resumes. */
    public void onHostStart() {
    }

    /** The host screen pauses; the rows hold nothing that plays, so nothing stops. */
    public void onHostPause() {
    }

    public void setReplyListener(ReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    public void addHeader(View view) {
        headers.add(view);
    }

    public void setFooter(View view) {
        footer = view;
    }

    public void setTopic(ForumTopicModel topic) {
        this.topic = topic;
    }

    /** The author of the reply being bound; the user's own reply offers delete. */
    public void markUser(String uid) {
        markedUid = uid;
    }

    /**
     * Returns the adapter's own list; changes made through it show after the next notify.
     */
    public List<ReplyToMeModel> getReplies() {
        return replies;
    }

    public Map<String, UserInfo> getUsers() {
        return users;
    }

    public void addReply(ReplyToMeModel reply) {
        replies.add(reply);
    }

    /** Adds a page of replies after those shown. */
    public void setReplies(List<ReplyToMeModel> page) {
        replies.addAll(page);
    }

    public void clearReplies() {
        replies.clear();
    }

    public void putQuote(String pid, ReplyToMeModel quote) {
        quotes.put(pid, quote);
    }

    public void setQuotes(Map<String, ReplyToMeModel> quoted) {
        quotes.putAll(quoted);
    }

    public void notifyChanged() {
        notifyDataSetChanged();
    }

    public int getCount() {
        return getItemCount();
    }

    @Override
    public int getItemCount() {
        // For example, one header and three replies with a footer give 1 + 3 + 1 = 5 positions.
        return headers.size() + replies.size() + (footer != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            // For example, the second header, at index 1, gets type 11.
            return TYPE_HEADER + 10 * position;
        }
        int index = position - headers.size();
        if (index < replies.size()) {
            // Reply and empty rows use the index into replies, found by subtracting the header
            // count.
            return "-2".equals(replies.get(index).getPid()) ? TYPE_EMPTY : TYPE_REPLY;
        }
        return TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header index comes back from the type: 11 % 10 is 1, marking a header, and 11 / 10
        // is 1, the second header.
        if (viewType % 10 == TYPE_HEADER) {
            return new ViewHolder(detach(headers.get(viewType / 10)));
        }
        if (viewType == TYPE_FOOTER) {
            return new ViewHolder(detach(footer));
        }
        if (viewType == TYPE_EMPTY) {
            TextView empty = new TextView(context);
            // The empty row is built in code, so it has none of the reply ids and is never bound.
            empty.setText("还没有回复，快来抢沙发");
            empty.setPadding(40, 40, 40, 40);
            return new ViewHolder(empty);
        }
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.information_reply_item, parent, false));
    }

    /**
     * A view can have only one parent, so it is removed from any earlier parent before the
     * RecyclerView takes it. It is also given full-width, wrap-content layout params when it has
     * none.
     */
    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header, footer and empty rows show their own views unchanged; only reply rows take data.
        if (getItemViewType(position) != TYPE_REPLY) {
            return;
        }
        final ViewHolder row = (ViewHolder) holder;
        // Position minus the header count gives the reply's index in replies.
        final ReplyToMeModel model = replies.get(position - headers.size());
        // An author missing from users gives a blank name and a null image address for the avatar,
        // and null is then passed as the user to onMore and onDelete.
        final UserInfo user = users.get(model.getUid());
        row.nameView.setText(user != null ? user.getNick() : "");
        ImageLoader.getInstance().displayImage(user != null ? user.getAvatar() : null, row.avatarView, ImageOptions.getDefault());
        row.floorView.setText(TopicHeadViewUtil.formatFloor(model, mode));
        row.contentView.setText(model.getContent());
        // The quote is hidden when the reply quotes nothing or the quoted reply is not in quotes.
        // The author prefix is left off when the quoted author is unknown.
        ReplyToMeModel quote = model.getQuote_pid() != null ? quotes.get(model.getQuote_pid()) : null;
        row.quoteView.setVisibility(quote != null ? View.VISIBLE : View.GONE);
        if (quote != null) {
            UserInfo quoted = users.get(quote.getUid());
            row.quoteView.setText((quoted != null ? quoted.getNick() + ": " : "") + quote.getContent());
        }
        row.zanView.setText(model.getAdmires());
        // An admired value of 1 marks the like as already given.
        row.zanView.setSelected(model.getAdmired() == 1);
        // Only the first image is shown, as its thumbnail, and tapping it reports index 0.
        boolean hasPhoto = model.getImg() != null && !model.getImg().isEmpty();
        row.photoView.setVisibility(hasPhoto ? View.VISIBLE : View.GONE);
        if (hasPhoto) {
            ImageLoader.getInstance().displayImage(model.getImg().get(0).getThumb(), row.photoView, ImageOptions.getDefault());
        }
        if (replyListener == null) {
            return;
        }
        row.replyView.setOnClickListener(v -> replyListener.onReply(v, model));
        row.zanView.setOnClickListener(v -> replyListener.onZan(v, model));
        row.moreView.setOnClickListener(v -> replyListener.onMore(v, model, user));
        row.deleteView.setOnClickListener(v -> replyListener.onDelete(v, model, user));
        row.photoView.setOnClickListener(v -> replyListener.onPhotoClick(0, row, model));
        // onBind runs before the delete visibility below is set, so that visibility overrides
        // whatever the listener sets on deleteView.
        replyListener.onBind(model, row);
        // The delete button shows only when markedUid matches the uid that AccountUtils gives for
        // this context.
        row.deleteView.setVisibility(markedUid != null && markedUid.equals(AccountUtils.getUid(context))
                ? View.VISIBLE : View.GONE);
    }

    /**
     * The fields are looked up from the reply layout, so for header, footer and empty holders they
     * come out null. That causes no problem, since those holders are never bound.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public TextView nameView;
        public TextView floorView;
        public TextView contentView;
        public TextView quoteView;
        public TextView zanView;
        public TextView replyView;
        public View moreView;
        public View deleteView;
        public ImageView photoView;

        ViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.reply_avatar);
            nameView = itemView.findViewById(R.id.reply_name);
            floorView = itemView.findViewById(R.id.reply_floor);
            contentView = itemView.findViewById(R.id.reply_content);
            quoteView = itemView.findViewById(R.id.reply_quote);
            zanView = itemView.findViewById(R.id.reply_zan);
            replyView = itemView.findViewById(R.id.reply_reply);
            moreView = itemView.findViewById(R.id.reply_more);
            deleteView = itemView.findViewById(R.id.reply_delete);
            photoView = itemView.findViewById(R.id.reply_photo);
        }
    }
}
