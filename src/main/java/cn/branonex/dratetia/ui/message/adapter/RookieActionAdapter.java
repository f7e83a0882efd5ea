/*
 * Binds each rookie-plan entry to a row holding the forum's name and three horizontal strips of
 * avatars, one each for the hand, hug and kiss lists. RookieHolder's annotations name the row
 * layout and the view id of each field for HolderAdapter. Avatars are squares of columnWidth on
 * each side, so setColumnWidth has to be called before rows are bound; until then the width is 0.
 */
package cn.branonex.dratetia.ui.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.branonex.common.annotation.Layout;
import cn.branonex.common.annotation.ResourceId;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.message.JsonRookieActionListModel.BisRookieActionListModel;
import cn.branonex.dratetia.utils.HolderAdapter;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

/**
 * The rookie plan rows: per forum, the new members welcomed with a hand, a hug and a kiss, each
 * row of avatars in columns of the width the screen sets.
 */
public class RookieActionAdapter extends HolderAdapter<BisRookieActionListModel, RookieActionAdapter.RookieHolder> {

    private int columnWidth;

    public RookieActionAdapter(Context context) {
        super(context, RookieHolder.class);
    }

    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    public void addData(List<BisRookieActionListModel> data) {
        addItems(data);
        notifyDataSetChanged();
    }

    @Override
    public void bindView(int position, View convertView, ViewGroup parent, BisRookieActionListModel item, RookieHolder holder) {
        // A missing forum sets an empty name rather than leaving a recycled row's text.
        holder.forumName.setText(item.getForum() != null ? item.getForum().getName() : "");
        bindUsers(holder.handLayout, item.getHand());
        bindUsers(holder.hugLayout, item.getHug());
        bindUsers(holder.kissLayout, item.getKiss());
    }

    private void bindUsers(LinearLayout layout, List<UserInfo> users) {
        // Clears the strip first, since a recycled row still holds the previous entry's avatars; a
        // null list leaves it empty.
        layout.removeAllViews();
        if (users == null) {
            return;
        }
        for (UserInfo user : users) {
            ImageView avatar = new ImageView(getContext());
            // Each avatar is square: a columnWidth of 120 gives a 120 by 120 pixel view.
            layout.addView(avatar, new LinearLayout.LayoutParams(columnWidth, columnWidth));
            ImageRequest.Builder request = new ImageRequest.Builder();
            request.url(user.getAvatar());
            request.into(avatar);
            // The default avatar resource is given to the request as its placeholder.
            request.placeholderRes(R.drawable.dratetia_default_avatar);
            ImageLoader.load(getContext(), request.build());
        }
    }

    @Layout(R.layout.item_rookie_action)
    public static class RookieHolder {
        @ResourceId(R.id.rookie_forum_name)
        public TextView forumName;
        @ResourceId(R.id.rookie_hand_layout)
        public LinearLayout handLayout;
        @ResourceId(R.id.rookie_hug_layout)
        public LinearLayout hugLayout;
        @ResourceId(R.id.rookie_kiss_layout)
        public LinearLayout kissLayout;
    }
}
