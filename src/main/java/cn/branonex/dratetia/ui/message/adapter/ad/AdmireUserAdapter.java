/*
 * Provides rows for notifications that someone liked me directly, with no topic or reply attached.
 * The liker is looked up in a map that callers fill through addUserInfos before binding. Each row
 * shows the liker, a fixed action label and the time, and its title view is hidden. Taps on the
 * row are taken by an empty handler, while the avatar opens the liker's profile when the user is
 * known.
 */
package cn.branonex.dratetia.ui.message.adapter.ad;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.message.AdmireUserModel;
import cn.branonex.dratetia.ui.forum.widget.TopicUserView;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.utils.DateHelper;
import cn.branonex.dratetia.widget.PersonHeadImageView;

import cn.branonex.common.annotation.ResourceId;
import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder;
import com.dratetia.libraries.clui.text.RichTextView;
import cn.branonex.dratetia.R;

import java.util.HashMap;

public class AdmireUserAdapter extends ItemProvider<AdmireUserModel, AdmireUserAdapter.AdmireUserViewHolder> {

    /**
     * Accumulates across addUserInfos calls, keyed by from_uid values; later entries overwrite
     * ones with the same key, and none are removed.
     */
    private HashMap<String, UserInfo> userInfoMap = new HashMap<>();

    public void addUserInfos(@Nullable HashMap<String, UserInfo> infos) {
        if (infos != null) {
            userInfoMap.putAll(infos);
        }
    }

    @NonNull
    @Override
    protected AdmireUserViewHolder createViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.item_admire_msg, viewGroup, false);
        return new AdmireUserViewHolder(view);
    }

    @Override
    protected void bindViewHolder(@NonNull final AdmireUserViewHolder holder, @NonNull AdmireUserModel admireUserModel) {
        final UserInfo user = userInfoMap.get(admireUserModel.from_uid);

        holder.actionView.setText("赞了我");
        // Hidden on every bind because this kind of notification has no topic or reply text to
        // show.
        holder.titleView.setVisibility(View.GONE);
        holder.userView.setUser(user);
        // With no matching user, the avatar is hidden and not clickable.
        if (user != null) {
            // Made visible explicitly because a recycled holder may have been left INVISIBLE by an
            // earlier bind that had no user.
            holder.avatarView.setVisibility(View.VISIBLE);
            holder.avatarView.loadAvatar(user.getAvatar(), user.getAuth() == 1);

            // setOnClickListener also makes the view clickable again, which undoes the
            // setClickable(false) from an earlier bind without a user.
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonCenterActivity.launch(holder.itemView.getContext(), user.getUid());
                }
            });
        } else {
            // Clearing the listener does not reset clickability, so setClickable(false) follows to
            // stop taps from being taken by the hidden avatar.
            holder.avatarView.setOnClickListener(null);
            holder.avatarView.setClickable(false);
            holder.avatarView.setVisibility(View.INVISIBLE);
        }
        // ctime is a decimal string; Long.parseLong throws NumberFormatException when it is null
        // or not numeric.
        holder.timeView.setText(DateHelper.formatTimestamp(Long.parseLong(admireUserModel.ctime), "MM-dd HH:mm"));

        // The empty handler makes the container clickable, so taps on it land here and trigger
        // nothing.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    static class AdmireUserViewHolder extends BaseHolder {

        @ResourceId(R.id.topic_item_bg)
        public View container;
        @ResourceId(R.id.admire_divider)
        View divider;
        @ResourceId(R.id.uimg)
        public PersonHeadImageView avatarView;
        @ResourceId(R.id.user_info)
        public TopicUserView userView;
        @ResourceId(R.id.desc)
        public TextView actionView;
        @ResourceId(R.id.title)
        public RichTextView titleView;
        @ResourceId(R.id.left_one_tv)
        public TextView timeView;

        AdmireUserViewHolder(@NonNull View itemView) {
            super(itemView);
            // Hidden once when the holder is built; binding never changes the divider.
            divider.setVisibility(View.GONE);
        }
    }
}
