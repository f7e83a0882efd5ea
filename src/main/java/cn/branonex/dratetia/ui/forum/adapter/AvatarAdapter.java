/*
 * Binds UserInfo rows to the item_avatar layout, whose single ImageView shows the user's avatar.
 * AvatarHolder's annotations name the layout and the view id, and onBindView starts an image
 * request for each row.
 */
package cn.branonex.dratetia.ui.forum.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.utils.ImageUrlUtils;
import cn.branonex.common.annotation.Layout;
import cn.branonex.common.annotation.ResourceId;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

/**
 * 用户头像数据适配器
 */

public class AvatarAdapter extends cn.branonex.dratetia.utils.HolderAdapter<UserInfo, AvatarAdapter.AvatarHolder> {
    public AvatarAdapter(Context context) {
        this(context, AvatarHolder.class);
    }

    public AvatarAdapter(Context context, Class<AvatarHolder> holderClass) {
        super(context, holderClass);
    }

    @Override
    public void onBindView(int position, View convertView, ViewGroup parent, UserInfo model, AvatarHolder holder) {
        // The raw avatar URL is passed through getSizedUrl with size argument 4 before loading.
        String avatar = ImageUrlUtils.getSizedUrl(4, model.getAvatar());
        // load avatar
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.url(avatar);
        builder.into(holder.avatarView);
        builder.placeholderRes(R.drawable.general_avatar_default);
        builder.centerCrop();
        ImageRequest request = builder.build();
        // Each bind issues a fresh request into the same ImageView, with the default-avatar
        // placeholder and center crop.
        ImageLoader.load(getContext(), request);
    }

    @Layout(R.layout.item_avatar)
    public static class AvatarHolder {

        @ResourceId(R.id.uimg)
        public ImageView avatarView;
    }
}
