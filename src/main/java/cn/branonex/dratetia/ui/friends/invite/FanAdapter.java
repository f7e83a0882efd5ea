/*
 * Keeps one list of UserInfo shared by all add and clear methods. Only addItems, clearItems and
 * setUsers call notifyDataSetChanged, so after addData, addAll, clearData or clear the caller must
 * notify. getView reuses rows through the FanHolder in each row's tag and hands them to bindView,
 * which subclasses extend. follow and unfollow call UserApi asynchronously and, on code 1, change
 * the given UserInfo in place.
 */
package cn.branonex.dratetia.ui.friends.invite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dratetia.libraries.clui.tips.TipToast;
import com.dratetia.support.cldata.DataFactory;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.utils.account.AccountUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user rows of the fan, follow, share and recommend lists: avatar, name and signature bound
 * here, the follow button left to each list. follow and unfollow send the request, then set the
 * user's state and redraw; a list that drops unfollowed rows overrides onUnfollowed.
 */
public class FanAdapter extends BaseAdapter {

    private final Context context;
    /**
     * getList and getDataList hand out this live list, so outside changes show after the next
     * notify.
     */
    private final List<UserInfo> list = new ArrayList<>();

    public FanAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public List<UserInfo> getList() {
        return list;
    }

    public List<UserInfo> getDataList() {
        return list;
    }

    public void addData(List<UserInfo> users) {
        // Null adds nothing, and duplicates are not filtered.
        if (users != null) {
            list.addAll(users);
        }
    }

    public void addItems(List<UserInfo> users) {
        addData(users);
        notifyDataSetChanged();
    }

    public void addAll(List<UserInfo> users) {
        // Same as addData, with no notify.
        addData(users);
    }

    public void clearData() {
        list.clear();
    }

    public void clearItems() {
        clearData();
        notifyDataSetChanged();
    }

    public void clear() {
        clearData();
    }

    /** The list shows these users only. */
    public void setUsers(List<UserInfo> users) {
        // Clears, then addItems notifies once; with null the list ends empty.
        clearData();
        addItems(users);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change when rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FanHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fan_list, parent, false);
            holder = new FanHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row keeps the holder set when it was inflated, so convertView must be a
            // row from this adapter.
            holder = (FanHolder) convertView.getTag();
        }
        bindView(position, convertView, parent, getItem(position), holder);
        return convertView;
    }

    public void bindView(int position, View convertView, ViewGroup parent, UserInfo userInfo, FanHolder holder) {
        holder.avatarView.bindAvatar(userInfo.getAvatar(), userInfo.getAuth() == 1);
        holder.nameView.setText(userInfo.getBeizName());
        holder.signView.setText(userInfo.getSign());
        // Drops handlers a recycled row kept from the user it showed before.
        holder.itemView.setOnClickListener(null);
        holder.itemView.setOnLongClickListener(null);
    }

    public void follow(final UserInfo userInfo) {
        DataFactory.create(UserApi.class).addFriendRequest(userInfo.getUid()).enqueue(new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                JsonBaseResult result = response.body();
                // Success needs an HTTP success, a body and code 1. A missing body gives the fixed
                // message, and a body with another code gives its msg.
                if (response.isSuccessful() && result != null && result.getCode() == 1) {
                    // The row's user object itself changes, then the redraw shows the new state.
                    userInfo.setIs_following(1);
                    AccountUtils.onFollowSuccess(context);
                    notifyDataSetChanged();
                } else {
                    TipToast.show(context, result == null ? "关注失败" : result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                // Reached when the request does not complete, not when the server answers with an
                // error code.
                TipToast.show(context, "网络错误");
            }
        });
    }

    public void unfollow(final UserInfo userInfo) {
        DataFactory.create(UserApi.class).removeFriend(userInfo.getUid()).enqueue(new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                JsonBaseResult result = response.body();
                if (response.isSuccessful() && result != null && result.getCode() == 1) {
                    userInfo.setIs_following(0);
                    AccountUtils.onUnfollowSuccess(context);
                    // Unlike follow, the redraw is left to onUnfollowed, so a subclass can drop
                    // the row first.
                    onUnfollowed(userInfo);
                } else {
                    TipToast.show(context, result == null ? "取消关注失败" : result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                TipToast.show(context, "网络错误");
            }
        });
    }

    /** An unfollowed user stays in the list, with its button redrawn. */
    protected void onUnfollowed(UserInfo userInfo) {
        notifyDataSetChanged();
    }
}
