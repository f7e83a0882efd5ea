/*
 * Adds mode-dependent behaviour to the base fan rows after the base binding has run. Each row
 * checks its mode bits in turn. Keyword highlighting applies to the name and the sign. Bit 2 makes
 * the row open a chat and close the screen. Bit 0x10 makes the row post a selection event. Any
 * other mode shows a follow/unfollow button. The keyword list belongs to the adapter and is
 * refilled by setKeywords. The unfollow hook drops the row from the list unless bit 4 is set.
 */
package cn.branonex.dratetia.ui.friends.invite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.EventTracker;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.ui.message.ChattingActivity;

import com.branonex.libries.topic.event.SelectEvent;

import account.core.data.user.session.UserSession;

import java.util.ArrayList;
import java.util.List;

public class FollowListAdapter extends FanAdapter {

    private int mode;
    /**
     * Never null. setKeywords copies into this list, so later changes to the caller's list do not
     * reach the rows until setKeywords is called again.
     */
    private List<String> keywords = new ArrayList<>();

    public FollowListAdapter(Context con, int mode) {
        super(con);
        this.mode = mode;
    }

    /**
     * Clearing first means a null argument empties the highlight list instead of keeping the
     * previous keywords.
     */
    public void setKeywords(List<String> keywords){
        this.keywords.clear();
        if(keywords == null){
            return;
        }
        this.keywords.addAll(keywords);
    }

    @Override
    public void bindView(final int position, View convertView, ViewGroup parent, final UserInfo userInfo, FanHolder holder) {
        // The base binding runs first, so the highlighted text set below replaces whatever text
        // the base put in the name and sign views.
        super.bindView(position, convertView, parent, userInfo, holder);
        if ((mode & 4) != 0) {
            holder.nameView.setHighlightKeyword(keywords);
            holder.nameView.setText(userInfo.getBeizName());
        }
        // 0x14 is 4 | 0x10, so the sign is highlighted when either bit is set. For example, mode
        // 0x10 highlights the sign but leaves the name to the base binding.
        if((mode & 0x14) != 0){
            holder.signView.setHighlightKeyword(keywords);
            holder.signView.setText(userInfo.getSign());
        }
        // Bit 2 takes priority over bit 0x10 and the follow button. The return below skips every
        // later branch.
        if ((mode & 2) != 0) {
            holder.followButton.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(view -> {
                Intent intent = new Intent(getContext(), ChattingActivity.class);
                intent.putExtra("user_id", userInfo.getUid());
                intent.putExtra("user_name", userInfo.getBeizName());
                intent.putExtra("user_avatar", userInfo.getAvatar());
                getContext().startActivity(intent);
                // The result intent carries extra_need_finish so the caller can close as well. The
                // casts require the adapter's context to be an Activity.
                Intent rIntent = new Intent();
                rIntent.putExtra("extra_need_finish", true);
                ((Activity) getContext()).setResult(Activity.RESULT_OK, rIntent);
                ((Activity) getContext()).finish();
            });
            return;
        } else if ((mode & 0x10) != 0) {
            holder.followButton.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(view -> {
                EventTracker.logEventDebug(getContext(), "325_dratetia_at_hot_person_count");

                SelectEvent event = new SelectEvent(userInfo.getUid(), userInfo.getNick());
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
            });
        } else if (userInfo.getUid().equals(UserSession.getUid(getContext()))) {
            holder.followButton.setVisibility(View.GONE);
        } else {
            holder.followButton.setVisibility(View.VISIBLE);
            // The click listener checks the follow flag again when clicked. The request then only
            // goes out if the user still has the state the icon was bound with.
            if (userInfo.getIs_following() == 0) {
                holder.followButton.setImageResource(R.drawable.ic_friends_follow);
                holder.followButton.setOnClickListener(view -> {
                    if (userInfo.getIs_following() == 0) {
                        follow(userInfo);
                    }
                });
            } else {
                // is_follower == 1 picks the mutual-follow icon; any other value picks the plain
                // followed icon.
                if (userInfo.getIs_follower() == 1) {
                    holder.followButton.setImageResource(R.drawable.ic_friends_followed_fans);
                } else {
                    holder.followButton.setImageResource(R.drawable.ic_friends_followed);
                }
                holder.followButton.setOnClickListener(view -> {
                    if (1 == userInfo.getIs_following()) {
                        unfollow(userInfo);
                    }
                });
            }
        }

    }

    /**
     * Override of the base unfollow hook. With mode bit 4 clear, the user is removed and the list
     * redrawn. With bit 4 set, the row stays.
     */
    @Override
    protected void onUnfollowed(UserInfo userInfo) {
        // 搜索界面取关后不移除该条目
        if ((mode & 4) == 0) {
            getList().remove(userInfo);
            notifyDataSetChanged();
        }
    }

}
