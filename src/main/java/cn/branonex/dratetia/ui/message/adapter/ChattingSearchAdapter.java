/*
 * Binds the rows of a message search result, where each ChattingSearchModel is a contact (type 1),
 * a group (type 2) or a chat record match (type 3). Rows are expected to arrive grouped by type,
 * since a section header is shown only where the type changes. Names and message text are
 * highlighted with the keyword given to setKeyword. userMap is filled from outside this class and
 * emptied together with the rows; it supplies signatures, avatars and names that a model lacks.
 * Tapping a row opens either a chat screen or the full list of matching messages.
 */
package cn.branonex.dratetia.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.message.ChattingSearchModel;
import cn.branonex.dratetia.ui.forum.util.ForumImageHelper;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;
import cn.branonex.dratetia.ui.message.ChattingActivity;
import cn.branonex.dratetia.ui.message.MessageSearchListActivity;
import cn.branonex.common.annotation.Layout;
import cn.branonex.common.annotation.ResourceId;

import com.dratetia.libraries.clui.text.RichTextView;

import cn.branonex.dratetia.utils.HolderAdapter;

import java.util.HashMap;
import java.util.Map;

public class ChattingSearchAdapter extends HolderAdapter<ChattingSearchModel, ChattingSearchAdapter.ChattingSearchViewHolder> {

    /**
     * Keyed by user id and read during binding for type 1 signatures and for the type 3 avatar,
     * name and list-title fallbacks. A missing id is not an error: the affected text is cleared or
     * left as it is.
     */
    public Map<String, UserInfo> userMap = new HashMap<>();
    /**
     * Read at bind time for highlighting and again at tap time, so a row tapped after a later
     * setKeyword call passes the newer keyword to the list screen.
     */
    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public ChattingSearchAdapter(Context context) {
        super(context, ChattingSearchViewHolder.class);
    }

    @Override
    public void clear() {
        // The user cache is emptied together with the rows so that profiles from an earlier search
        // are not shown against new results.
        userMap.clear();
        super.clear();
    }

    @Override
    public void bindView(int position, View v, ViewGroup parent, final ChattingSearchModel model, ChattingSearchViewHolder holder) {

        // A header appears on the first row and wherever the type differs from the previous row;
        // for example, types 1,1,3 give headers on rows 0 and 2 only. Both branches set the
        // visibility because row views are reused.
        if (position != 0 && model.getType() == getItem(position - 1).getType()) {
            holder.headerLayout.setVisibility(View.GONE);
        } else {
            holder.headerLayout.setVisibility(View.VISIBLE);
        }

        if (model.getType() == 1) {
            holder.typeText.setText("车友");
            // Contacts show the cached user's signature as secondary text. With no cached entry
            // the text is cleared, so a reused view does not keep another row's content.
            if (userMap.containsKey(model.getUserId())) {
                holder.contentText.setText(userMap.get(model.getUserId()).getSign());
            } else {
                holder.contentText.setText("");
            }
            holder.nameText.setHighlightKeyword(keyword);
            holder.nameText.setText(TextFormatUtils.formatText(model.getUserName()));
            ForumImageHelper.loadAvatar(holder.avatarView, model.getUserAvatar());
            // Contact rows always open a one-to-one chat, passing the user's id, name and avatar.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ChattingActivity.class);
                    intent.putExtra("user_id", model.getUserId());
                    intent.putExtra("user_name", model.getUserName());
                    intent.putExtra("user_avatar", model.getUserAvatar());
                    getContext().startActivity(intent);
                }
            });
        } else if (model.getType() == 2) {
            holder.typeText.setText("群组");
            // Group rows have no tap action. Clearing the listener stops a reused view from
            // keeping one set by an earlier contact or record row.
            v.setOnClickListener(null);
            holder.contentText.setText(TextFormatUtils.formatText(model.getMsgContent()));
            holder.nameText.setHighlightKeyword(keyword);
            holder.nameText.setText(TextFormatUtils.formatText(model.getUserName()));
            ForumImageHelper.loadAvatar(holder.avatarView, model.getUserAvatar());
        } else if (model.getType() == 3) {
            holder.typeText.setText("聊天记录");

            UserInfo user = userMap.get(model.getUserId());
            // Sub type 22 takes the avatar and name from the model as they are. Other sub types
            // fall back to the cached user's avatar and display name when the model's own value is
            // empty.
            if (22 == model.getSubType()) {
                ForumImageHelper.loadAvatar(holder.avatarView, model.getUserAvatar());
                holder.nameText.setText(TextFormatUtils.formatText(model.getUserName()));
            } else {
                if (TextUtils.isEmpty(model.getUserAvatar())) {
                    if (user != null) {
                        ForumImageHelper.loadAvatar(holder.avatarView, user.getAvatar());
                    }
                } else {
                    ForumImageHelper.loadAvatar(holder.avatarView, model.getUserAvatar());
                }
                if (TextUtils.isEmpty(model.getUserName())) {
                    if (user != null) {
                        holder.nameText.setText(TextFormatUtils.formatText(user.getBeizName()));
                    }
                } else {
                    holder.nameText.setText(TextFormatUtils.formatText(model.getUserName()));
                }
            }

            String text;

            // With several matches the row shows a count, so 5 becomes "5条相关记录". With one match it
            // shows the message itself with the keyword highlighted.
            if (model.getMsgCount() > 1) {
                text = model.getMsgCount() + "条相关记录";
            } else {
                holder.contentText.setHighlightKeyword(keyword);
                text = model.getMsgContent();
            }
            holder.contentText.setText(TextFormatUtils.formatText(text));
            holder.contentText.setVisibility(View.VISIBLE);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // For sub type 22 only multi-match rows react to a tap; a single match does
                    // nothing.
                    if (22 == model.getSubType()) {
                        if (model.getMsgCount() > 1) {
                            Intent intent = new Intent(v.getContext(), MessageSearchListActivity.class);
                            intent.putExtra(MessageSearchListActivity.EXTRA_ID, model.getUserId());
                            intent.putExtra(MessageSearchListActivity.EXTRA_TYPE, model.getSubType());
                            intent.putExtra(MessageSearchListActivity.EXTRA_SEARCH_KEY, keyword);
                            intent.putExtra(MessageSearchListActivity.EXTRA_NAME, model.getUserName());
                            v.getContext().startActivity(intent);
                        }
                    } else {
                        // The list screen gets the id, sub type and keyword so it can run the same
                        // search again. Its title prefers the cached user's display name over the
                        // model's name.
                        if (model.getMsgCount() > 1) {
                            Intent intent = new Intent(v.getContext(), MessageSearchListActivity.class);
                            intent.putExtra(MessageSearchListActivity.EXTRA_ID, model.getUserId());
                            intent.putExtra(MessageSearchListActivity.EXTRA_TYPE, model.getSubType());
                            intent.putExtra(MessageSearchListActivity.EXTRA_SEARCH_KEY, keyword);
                            if (user != null) {
                                intent.putExtra(MessageSearchListActivity.EXTRA_NAME, user.getBeizName());
                            } else {
                                intent.putExtra(MessageSearchListActivity.EXTRA_NAME, model.getUserName());
                            }

                            v.getContext().startActivity(intent);
                        } else {
                            // A single match opens the chat at that message by passing its id as
                            // message_position.
                            Intent intent = new Intent(getContext(), ChattingActivity.class);
                            intent.putExtra("message_position", model.getMsgId());
                            intent.putExtra("user_id", model.getUserId());
                            intent.putExtra("user_name", model.getUserName());
                            intent.putExtra("user_avatar", model.getUserAvatar());
                            getContext().startActivity(intent);
                        }
                    }

                }
            });
        }
    }

    /**
     * Each field is tied to the view id in its annotation, within the layout named on the class.
     */
    @Layout(R.layout.item_reyclerview_message_search)
    public static class ChattingSearchViewHolder {

        @ResourceId(R.id.item_header_layout)
        public LinearLayout headerLayout;

        @ResourceId(R.id.item_header_text)
        public TextView typeText;

        @ResourceId(R.id.item_message_search_avatar)
        public ImageView avatarView;

        @ResourceId(R.id.item_message_search_name)
        public RichTextView nameText;

        @ResourceId(R.id.item_message_search_content)
        public RichTextView contentText;

    }

}
