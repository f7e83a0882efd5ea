/*
 * Backs the supporter list of a club being created, one row_chelunhui_supporter row per user, with
 * nick, message and avatar. clear and setData both replace the contents and call
 * notifyDataSetChanged, so the list redraws at once. The avatar is loaded on every bind through
 * ImageLoader into the row's image view.
 */
package cn.branonex.dratetia.ui.chelunhui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.chelunhui.CreatingDratetiaHuiWeiChatSupport;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends who supported a car club in creation: avatar, nick and what they said, one row each.
 */
public class SupporterAdapter extends BaseAdapter {

    private final Context context;
    private final List<CreatingDratetiaHuiWeiChatSupport.WeiChatUser> data = new ArrayList<>();

    public SupporterAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * users must not be null, because ArrayList.addAll throws on a null collection.
     */
    public void setData(List<CreatingDratetiaHuiWeiChatSupport.WeiChatUser> users) {
        data.clear();
        data.addAll(users);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CreatingDratetiaHuiWeiChatSupport.WeiChatUser getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_chelunhui_supporter, parent, false);
        }
        // nick, msg and avatar are read straight from the user's public fields.
        CreatingDratetiaHuiWeiChatSupport.WeiChatUser user = data.get(position);
        ((TextView) convertView.findViewById(R.id.supporter_nick)).setText(user.nick);
        ((TextView) convertView.findViewById(R.id.supporter_msg)).setText(user.msg);
        // A new request is built on every bind, so a recycled row's avatar view is given the
        // current user's image.
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.url(user.avatar);
        builder.into((ImageView) convertView.findViewById(R.id.supporter_avatar));
        ImageLoader.load(context, builder.build());
        return convertView;
    }
}
