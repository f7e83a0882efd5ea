/*
 * Binds chat-search result rows: each row shows the matched message text with the current keyword
 * highlighted, plus the sender's name and avatar looked up by user id in userInfoMap. Callers fill
 * userInfoMap and call setKeyword before rows are bound, since both are read at bind time. Rows
 * with subtype 21 open ChattingActivity on click, passing the user id and, when the lookup
 * succeeded, the name and avatar. Rows with subtype 22 show the same content but have their click
 * handler cleared.
 */
package cn.branonex.dratetia.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.message.ChattingSearchModel;
import cn.branonex.dratetia.ui.forum.util.ForumImageHelper;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;
import cn.branonex.dratetia.ui.message.ChattingActivity;
import cn.branonex.common.annotation.Layout;
import cn.branonex.common.annotation.ResourceId;

import com.dratetia.libraries.clui.text.RichTextView;

import cn.branonex.dratetia.utils.HolderAdapter;

import java.util.HashMap;
import java.util.Map;

public class ChattingSearchAdapter2 extends HolderAdapter<ChattingSearchModel, ChattingSearchAdapter2.ViewHolder> {
    /**
     * Public and filled by the caller, keyed by the same user id string the models return from
     * getUserId(); this adapter only reads from it.
     */
    public Map<String, UserInfo> userInfoMap = new HashMap();
    private String keyword;
    private String label;

    @Layout(R.layout.item_chatting_search)
    public static class ViewHolder {
        @ResourceId(R.id.chatting_search_container)
        public LinearLayout container;
        @ResourceId(R.id.uimg)
        public ImageView avatarView;
        @ResourceId(R.id.uname)
        public RichTextView nameView;
        @ResourceId(R.id.usign)
        public RichTextView contentView;

    }

    public ChattingSearchAdapter2(Context context) {
        super(context, ViewHolder.class);
    }

    /**
     * Only read during bindView, so rows already on screen keep their old highlight until they are
     * bound again.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void bindView(int i, View convertView, ViewGroup viewGroup, ChattingSearchModel model, ViewHolder v) {
        // Runs first on every bind, whatever the subtype, and no branch below makes the container
        // visible again.
        v.container.setVisibility(View.GONE);

        // This is null when the map has no entry for the id. In that case the name and avatar
        // views are cleared.
        final UserInfo userInfo = userInfoMap.get(model.getUserId());
        // Rows with any other subtype skip both branches, so a recycled convertView keeps the
        // text, image and click listener from its previous bind.
        if (model.getSubType() == 21) {
            v.contentView.setHighlightKeyword(keyword);
            v.contentView.setText(TextFormatUtils.formatText(model.getMsgContent()));

            if (userInfo != null) {
                v.nameView.setText(TextFormatUtils.formatText(userInfo.getBeizName()));
                ForumImageHelper.loadImage(v.avatarView, userInfo.getAvatar());
            } else {
                v.nameView.setText("");
                v.avatarView.setImageDrawable(null);
            }

            // userInfo is captured when the row binds, so the intent carries name and avatar only
            // if the lookup succeeded then; later map changes reach this listener only after a
            // rebind.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), ChattingActivity.class);
                    intent.putExtra("user_id", model.getUserId());
                    if (userInfo != null) {
                        intent.putExtra("user_name", userInfo.getBeizName());
                        intent.putExtra("user_avatar", userInfo.getAvatar());
                    }
                    getContext().startActivity(intent);
                }
            });
        } else if (model.getSubType() == 22) {
            // Needed because convertView may last have held a subtype-21 row, whose listener would
            // otherwise still open that row's chat.
            convertView.setOnClickListener(null);
            v.contentView.setHighlightKeyword(keyword);
            v.contentView.setText(TextFormatUtils.formatText(model.getMsgContent()));

            if (userInfo != null) {
                v.nameView.setText(TextFormatUtils.formatText(userInfo.getBeizName()));
                ForumImageHelper.loadImage(v.avatarView, userInfo.getAvatar());
            } else {
                v.nameView.setText("");
                v.avatarView.setImageDrawable(null);
            }
        }
    }
}
