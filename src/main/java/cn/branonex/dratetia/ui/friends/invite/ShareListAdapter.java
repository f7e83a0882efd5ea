/*
 * Extends the base fan row with three mode-driven behaviours. With mode bit 4, the name is
 * highlighted before the base binding runs. Bit 2 turns a tap into opening a chat and finishing
 * the screen. Bit 8 fills the shared ShareInfo with the tapped user and opens the share dialog for
 * a result. Otherwise rows get threshold-based backgrounds and a follow/unfollow button, except
 * the user's own row.
 */
package cn.branonex.dratetia.ui.friends.invite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.ui.friends.ShareDialogActivity;
import cn.branonex.dratetia.ui.message.ChattingActivity;

import com.dratetia.clshare.model.ShareInfo;

import account.core.data.user.session.UserSession;

import java.util.ArrayList;
import java.util.List;

public class ShareListAdapter extends FanAdapter {

    private int mode;
    /**
     * Set to true only by setThreshold; until then row backgrounds are left as the base binding
     * set them.
     */
    private boolean thresholdEnabled;
    private int threshold;
    private ShareInfo shareModel;
    private List<String> keywords = new ArrayList<>();

    public ShareListAdapter(Context con, int mode) {
        super(con);
        this.mode = mode;
    }

    public void setThreshold(int threshold) {
        this.thresholdEnabled = true;
        this.threshold = threshold;
    }

    public void setShareModel(ShareInfo model) {
        this.shareModel = model;
    }

    /**
     * Stores the caller's list itself, not a copy. Later changes to it show up on the next bind,
     * and null is passed to setHighlightKeyword as given.
     */
    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    @Override
    public void bindView(final int position, View convertView, ViewGroup parent, final UserInfo userInfo, FanHolder holder) {

        // This runs before the base binding, so any text the base binding writes to nameView
        // afterwards takes effect over this one.
        if ((mode & 4) !=0) {
            holder.nameView.setHighlightKeyword(keywords);
            holder.nameView.setText(userInfo.getBeizName());
        }
        super.bindView(position, convertView, parent, userInfo, holder);

        // Bit 2 takes priority over bit 8 and the follow logic; the return skips them.
        if ((mode & 2) != 0) {
            holder.followButton.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ChattingActivity.class);
                    intent.putExtra("user_id", userInfo.getUid());
                    intent.putExtra("user_name", userInfo.getBeizName());
                    intent.putExtra("user_avatar", userInfo.getAvatar());
                    getContext().startActivity(intent);
                    // extra_need_finish in the result lets the caller close as well. The casts
                    // require an Activity context.
                    Intent rIntent = new Intent();
                    rIntent.putExtra("extra_need_finish", true);
                    ((Activity) getContext()).setResult(Activity.RESULT_OK, rIntent);
                    ((Activity) getContext()).finish();
                }
            });
            return;
        } else if ((mode & 8) != 0) {
            holder.followButton.setVisibility(View.GONE);
            // setShareModel must have been called before a tap. Each tap overwrites the same
            // ShareInfo: content gets the uid and url gets the display name. It is then sent with
            // request code 100.
            holder.itemView.setOnClickListener(view -> {
                Intent intent = new Intent(getContext(), ShareDialogActivity.class);
                shareModel.setContent(userInfo.getUid());
                shareModel.setUrl(userInfo.getBeizName());
                intent.putExtra("extra_model", shareModel);
                ((Activity) getContext()).startActivityForResult(intent, 100);
            });
        } else {
            // With threshold 3, positions 0 to 2 get the white selector and later positions the
            // grid selector.
            if (thresholdEnabled) {
                if (position < threshold) {
                    holder.itemView.setBackgroundResource(R.drawable.selector_white_item);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.selector_grid_item);
                }
            }
            // The signed-in user's own row hides the follow button.
            if (userInfo.getUid().equals(UserSession.getUid(getContext()))) {
                holder.followButton.setVisibility(View.GONE);
            } else {
                holder.followButton.setVisibility(View.VISIBLE);
                if (userInfo.getIs_following() == 0) {
                    holder.followButton.setImageResource(R.drawable.ic_friends_follow);
                    holder.followButton.setOnClickListener(view -> follow(userInfo));
                } else {
                    // In this adapter every followed user gets the mutual-follow icon, whatever
                    // is_follower holds.
                    holder.followButton.setImageResource(R.drawable.ic_friends_followed_fans);
                    holder.followButton.setOnClickListener(view -> unfollow(userInfo));
                }
            }

        }

    }
}
