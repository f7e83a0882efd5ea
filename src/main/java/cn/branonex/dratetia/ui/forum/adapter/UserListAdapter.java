/*
 * Fills list rows with a user's avatar, display name, level, optional signature, gender icon and a
 * small logo. The logo is sized from its reported width and height. Every row opens the user's
 * profile when tapped. The last row hides its divider. After the default binding, an optional
 * UserBindCallback gets the item and holder for extra binding. The row height used for the logo is
 * the woman_icon drawable's intrinsic height, read once in the constructor.
 */
package cn.branonex.dratetia.ui.forum.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.ui.forum.util.ForumImageHelper;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.widget.PersonHeadImageView;
import cn.branonex.common.annotation.Layout;
import cn.branonex.common.annotation.ResourceId;

import cn.branonex.dratetia.utils.HolderAdapter;

public class UserListAdapter extends HolderAdapter<UserInfo, UserListAdapter.ViewHolder> {
    /**
     * Optional hook that runs after the default binding; null means no extra binding.
     */
    private UserBindCallback callback;
    /**
     * Intrinsic height of the woman_icon drawable in pixels; used as the logo's fixed height on
     * every row.
     */
    private int itemHeight;

    /**
     * The base bindItem throws a NullPointerException, so any callback passed to setCallback must
     * override it.
     */
    public static class UserBindCallback {
        public void bindItem(UserInfo item, ViewHolder holder) {
            throw null;
        }
    }

    @Layout(R.layout.item_forum_user_list)
    public static class ViewHolder {
        @ResourceId(R.id.user_badge)
        public ImageView badge;
        @ResourceId(R.id.user_divider)
        public View divider;
        @ResourceId(R.id.user_gender)
        public ImageView gender;
        @ResourceId(R.id.user_tag)
        public TextView tagText;
        @ResourceId(R.id.user_avatar)
        public PersonHeadImageView avatar;
        @ResourceId(R.id.level_text)
        public TextView level;
        @ResourceId(R.id.user_name)
        public TextView name;
        @ResourceId(R.id.user_sign)
        public TextView sign;

        @ResourceId(R.id.user_small_logo)
        public ImageView logo;
    }

    @Override
    public void bindView(final int position, View convertView, ViewGroup parent, final UserInfo item, ViewHolder holder) {
        // The second argument is true only when auth equals 1.
        holder.avatar.loadAvatar(item.getAvatar(), item.getAuth()==1);
        holder.name.setText(TextFormatUtils.safeText(item.getBeizName()));

        ForumImageHelper.setLevelText(holder.level, item.getLevel());

        if (TextUtils.isEmpty(item.getSign())) {
            holder.sign.setVisibility(View.GONE);
        } else {
            holder.sign.setVisibility(View.VISIBLE);
            holder.sign.setText(item.getSign());
        }
        if (item.isWoman()) {
            holder.gender.setVisibility(View.VISIBLE);
            holder.gender.setImageResource(R.drawable.woman_icon);
        } else if (item.isMan()) {
            holder.gender.setVisibility(View.VISIBLE);
            holder.gender.setImageResource(R.drawable.man_gender_icon);
        } else {
            holder.gender.setVisibility(View.GONE);
            holder.gender.setImageResource(0);
        }
        //大小标
        int iw = TextFormatUtils.toInt(item.getSmall_logo_w());
        // A float height makes the division below floating-point rather than integer.
        float ih = TextFormatUtils.toInt(item.getSmall_logo_h());
        // Skipped when either side is 0, avoiding division by zero; the logo then wraps its
        // content at the item height.
        if(iw!=0 && ih!=0) {
            // Width keeps the logo's aspect ratio at the fixed row height, e.g. a 60x30 logo with
            // itemHeight 40 gives (60/30)*40 = 80 pixels wide.
            int width = (int) (((iw / ih) * itemHeight));
            ViewGroup.LayoutParams params = holder.logo.getLayoutParams();
            params.width = width;
            params.height = itemHeight;
            holder.logo.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = holder.logo.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = itemHeight;
            holder.logo.setLayoutParams(params);
        }

        // Its intrinsic height is the same value as itemHeight and is passed as the height for the
        // ratio load.
        Drawable placeholderDrawable = getContext().getResources().getDrawable(R.drawable.woman_icon);
        ForumImageHelper.loadImageWithRatio(holder.logo, item .getAuth() == 1,item.getSmall_logo(), placeholderDrawable.getIntrinsicHeight(),null);
        // Hides the divider only under the last row.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PersonCenterActivity.launch(UserListAdapter.this.getContext(), item.getUid());
            }
        });
        // Runs last, so anything the callback sets on the holder overrides the default binding
        // above.
        if (this.callback != null) {
            this.callback.bindItem(item, holder);
        }
    }


    public UserListAdapter(Context context) {
        super(context, ViewHolder.class);
        new com.dratetia.libraries.clui.tips.dialog.TipDialog(context);
        // Read after super() so getContext() is available.
        itemHeight = getContext().getResources().getDrawable(R.drawable.woman_icon).getIntrinsicHeight();

    }

    public void setCallback(UserBindCallback callback) {
        this.callback = callback;
    }
}
