/*
 * Binds UserInfo rows into user cards showing avatar, name, signature, sex icon, level, auth logo
 * and one action button; tapping a card opens that user's profile. For a user with is_ignore 1 the
 * button calls cancelBlacklist, and for any other user it calls follow. Both report loading,
 * success and failure through one shared TipDialog. A successful unblock clears is_ignore and
 * removes the uid from the IM client blacklist and from BlackListDao. A successful follow removes
 * the user from the adapter's items. Both then redraw the list with notifyDataSetChanged.
 */
package cn.branonex.dratetia.ui.profile.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ApiHelper;
import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.task.JsonTaskComplete;
import cn.branonex.dratetia.ui.forum.util.ForumImageHelper;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.widget.PersonHeadImageView;
import cn.branonex.dratetia.chatdb.BlackListDao;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.common.annotation.Layout;
import cn.branonex.common.annotation.ResourceId;
import cn.branonex.common.im.IMClient;

import com.dratetia.libraries.clui.tips.dialog.TipDialog;

import cn.branonex.common.adapter.AnnotatedListAdapter;

import account.core.data.user.session.UserSession;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.dratetia.support.cldata.DataFactory;

public class UserCardAdapter extends AnnotatedListAdapter<UserInfo, UserCardAdapter.ViewHolder> {

    /**
     * One dialog, made from the constructor context, shows the messages for every row's actions.
     */
    private TipDialog tips;

    public UserCardAdapter(Context context){
        super(context, ViewHolder.class);

        tips = new TipDialog(context);
    }

    @Override
    public void bindView(int position, View v, ViewGroup parent, final UserInfo userInfo, ViewHolder vh) {
        vh.container.setOnClickListener(view -> PersonCenterActivity.launch(getContext(), userInfo.getUid()));
        // Only the final row hides its divider; for example, with 5 users only position 4 has
        // none.
        boolean lastItem = position == getCount() - 1;
        if(lastItem){
            vh.divider.setVisibility(View.GONE);
        } else {
            vh.divider.setVisibility(View.VISIBLE);
        }

        vh.avatar.loadAvatar(userInfo.getAvatar(),userInfo.getAuth()==1);
        vh.nameText.setText(userInfo.getBeizName());
        if (TextUtils.isEmpty(userInfo.getSign())){
            vh.signText.setVisibility(View.GONE);
        }else {
            vh.signText.setText(userInfo.getSign());
            vh.signText.setVisibility(View.VISIBLE);
        }
        // Sex "0" shows the female icon; any other value, null included, hides the icon.
        if("0".equals(userInfo.getSex())){
            vh.sexIcon.setVisibility(View.VISIBLE);
            vh.sexIcon.setImageResource(R.drawable.ic_female_1_5_9);
        }else {
            vh.sexIcon.setVisibility(View.GONE);
        }


        ForumImageHelper.setLevelText(vh.levelText, userInfo.getLevel());

        // Only this drawable's intrinsic height is used: it is passed as the height argument when
        // loading the small logo, with auth == 1 as the flag.
        Drawable defaultDrawable = getContext().getResources().getDrawable(R.drawable.ic_female_1_5_9);
        ForumImageHelper.loadImageWithRatio(vh.authIcon, userInfo.getAuth() == 1, userInfo.getSmall_logo(), defaultDrawable.getIntrinsicHeight(), null);
        vh.fansIcon.setVisibility(View.GONE);
         // The signed-in user's own card gets no action button; every other card shows either
         // unblock or follow.
         if(userInfo.getUid().equals(UserSession.getUid(getContext()))){
             vh.followButton.setVisibility(View.GONE);
         }else {
            vh.followButton.setVisibility(View.VISIBLE);

            // Both branches set text, background and click listener, so nothing from an earlier
            // binding of this view carries over to the new user.
            if (userInfo.getIs_ignore() == 1) {
                vh.followButton.setText("解除拉黑");
                vh.followButton.setBackgroundResource(R.drawable.cx_btn_pring_kind6);
                vh.followButton.setOnClickListener(view -> {
                    //解除拉黑
                    if (userInfo.getIs_ignore() == 1) {
                        cancelBlacklist(userInfo);
                    }
                });

            } else {
                vh.followButton.setText("关注");
                vh.followButton.setBackgroundResource(R.drawable.cx_btn_pring_kind1);
                vh.followButton.setOnClickListener(view -> {
                    //关注
                    follow(userInfo);
                });
            }
         }
    }

    /**
     * Sends unbanFriend for the user's uid. The handler given the result updates state and shows
     * success, the handler given the error shows "提交失败", and a transport failure shows the network
     * error.
     */
    private void cancelBlacklist(UserInfo info) {
        //解除拉黑
        Call<JsonBaseResult> unbanCall = DataFactory.create(UserApi.class).unbanFriend(info.getUid());
        unbanCall.enqueue(new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(@NonNull Call<JsonBaseResult> call, @NonNull Response<JsonBaseResult> response) {
                ResultKt.handleResult(response, result -> {
                    // The item is changed before the refresh so the redrawn row shows the follow
                    // button. The uid is then removed from the IM client and the local black-list
                    // table so both match the server.
                    info.setIs_ignore(0);
                    notifyDataSetChanged();
                    //更新ChatList
                    IMClient.removeBlackList(info.getUid());
                    BlackListDao.deleteBlackUser(info.getUid());
                    tips.showSuccess("取消拉黑成功");
                    return null;
                }, error -> {
                    tips.showFail("提交失败");
                    return null;
                });
            }

            @Override
            public void onFailure(@NonNull Call<JsonBaseResult> call, @NonNull Throwable t) {
                tips.showNetError();
            }
        });
    }

    /**
     * Shows a loading tip, then sends the request through ApiHelper.logout with the user's uid. A
     * null body is treated as a network error, code 1 removes the user and refreshes, and any
     * other code shows the server's message.
     */
    private void follow(UserInfo info){

        tips.showLoading("正在提交...");
        ApiHelper.logout(info.getUid(), null,new Callback<JsonTaskComplete>(){

            @Override
            public void onResponse(@NonNull Call<JsonTaskComplete> call, @NonNull Response<JsonTaskComplete> response) {
                JsonBaseResult result = response.body();
                if(result==null){
                    tips.showNetError();
                    return;
                }
                if(result.getCode()==1){
                    // Removing the item makes the card leave the list instead of changing its
                    // button.
                    getItems().remove(info);
                    notifyDataSetChanged();
                    tips.showSuccess("关注成功");
                }else{
                    tips.showFail(result.getMsg());
                }

            }

            @Override
            public void onFailure(@NonNull Call<JsonTaskComplete> call, @NonNull Throwable t) {
                tips.showNetError();
            }
        });


    }

    @Layout(R.layout.cll_list_item_user_card_1_4_1)
    public static class ViewHolder{

        @ResourceId(R.id.item_user_container)
        View container;
        @ResourceId(R.id.item_user_avatar)
        PersonHeadImageView avatar;
        @ResourceId(R.id.item_user_name)
        TextView nameText;
        @ResourceId(R.id.item_user_desc)
        TextView signText;
        @ResourceId(R.id.item_user_level)
        TextView levelText;
        @ResourceId(R.id.item_user_sex)
        ImageView sexIcon;
        @ResourceId(R.id.item_user_mouth)
        ImageView authIcon;
        @ResourceId(R.id.item_user_fans)
        ImageView fansIcon;
        @ResourceId(R.id.item_user_follow)
        Button followButton;
        @ResourceId(R.id.list_item_divider)
        View divider;

    }
}
