/*
 * Binds forum notification rows and sends the join decisions made on them. bindView fills in the
 * sender's avatar, name, content, time and optional picture, and makes the row tappable when the
 * message has a jump URL. It then resets the member-count and join widgets before the numeric
 * message type decides which of them to show. Types 3 and 10 show agree and refuse buttons while a
 * request is undecided. The buttons post through submitJoinStatus or submitNotifyJoin, which write
 * the outcome back into the model's join field and call notifyDataSetChanged so the row redraws
 * from it.
 */
package cn.branonex.dratetia.ui.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.CommunityApi;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.message.ForumMsgModel;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.ui.forum.ForumCheckMemberJoinActivity;
import cn.branonex.dratetia.ui.forum.util.Placeholders;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;
import cn.branonex.dratetia.ui.message.widget.DynamicScaleImageView;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.utils.ImageUrlUtils;
import cn.branonex.common.annotation.Layout;
import cn.branonex.common.annotation.ResourceId;

import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.NetworkUtils;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import cn.branonex.dratetia.utils.HolderAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

public class ForumMsgAdapter extends HolderAdapter<ForumMsgModel, ForumMsgAdapter.ForumMsgViewHolder> {

    /**
     * A single dialog, reused for the loading, success and failure tips of every submit.
     */
    private TipDialog tipsHelper;
    /**
     * Used only by submitNotifyJoin; submitJoinStatus creates a ForumApi on each call instead.
     */
    private CommunityApi forumApi = DataFactory.create(CommunityApi.class);

    public ForumMsgAdapter(Context context) {
        super(context, ForumMsgViewHolder.class);
        tipsHelper = new TipDialog(context);
    }

    @Override
    public void bindView(int position, View v, ViewGroup parent, final ForumMsgModel msg, ForumMsgViewHolder holder) {
        // The message type is parsed once and captured by the click lambda below, so the tap
        // action matches the type seen at bind time.
        int type = TextFormatUtils.toInt(msg.getType());
        Context context = getContext();
        ImageRequest.Builder avatarRequest = new ImageRequest.Builder();
        // The avatar loads a resized URL with a default placeholder and no animation. Tapping it
        // opens the sender's profile.
        avatarRequest.url(ImageUrlUtils.getSizedUrl(4, msg.getSend_avatar()));
        avatarRequest.into(holder.avatarView);
        avatarRequest.placeholderRes(R.drawable.dratetia_default_avatar);
        avatarRequest.dontAnimate();
        ImageLoader.load(context, avatarRequest.build());
        holder.nameText.setText(msg.getSend_name());
        holder.contentText.setText(msg.getContent());
        holder.timeText.setText(msg.getCtime());
        holder.avatarView.setOnClickListener(view -> PersonCenterActivity.launch(getContext(), msg.getSend_uid()));

        if (!TextUtils.isEmpty(msg.getImg())) {
            // The message's width and height set the view's ratio before the image request is
            // made.
            holder.contentImage.setRatio(TextFormatUtils.toInt(msg.getWidth()), TextFormatUtils.toInt(msg.getHeight()));
            holder.contentImage.setVisibility(View.VISIBLE);
            Context imageContext = getContext();
            ImageRequest.Builder imageRequest = new ImageRequest.Builder();
            imageRequest.url(msg.getImg());
            imageRequest.centerCrop();
            imageRequest.into(holder.contentImage);
            imageRequest.placeholder(Placeholders.grayDrawable);
            imageRequest.dontAnimate();
            ImageLoader.load(imageContext, imageRequest.build());
        } else {
            // Hidden for text-only messages so that a reused row does not keep an earlier picture
            // slot.
            holder.contentImage.setVisibility(View.GONE);
        }

        // A jump URL makes the row tappable, gives it a highlight background and shows an arrow.
        // Without a URL all three are undone, because row views are reused.
        if (!TextUtils.isEmpty(msg.getJump_url())) {
            v.setBackgroundResource(R.drawable.clarity_tv_bg_beeffe_r);
            v.setOnClickListener(view -> {
                // Type 3 opens the join review screen for the forum with request code 10000; the
                // cast needs the adapter's context to be an Activity. Every other type opens the
                // URL in the in-app browser.
                if (type == 3) {
                    Intent intent = new Intent(getContext(), ForumCheckMemberJoinActivity.class);
                    intent.putExtra(ForumCheckMemberJoinActivity.EXTRA_FORUM_ID, msg.getFid());
                    ((Activity) getContext()).startActivityForResult(intent, 10000);
                } else {
                    Intent intent = new Intent(getContext(), CommonBrowserActivity.class);
                    intent.putExtra("news_url", msg.getJump_url());
                    CommonBrowserActivity.launchActivity(getContext(), intent);
                }
            });
            holder.jumpArrow.setVisibility(View.VISIBLE);
        } else {
            v.setBackgroundResource(0);
            v.setOnClickListener(null);
            holder.jumpArrow.setVisibility(View.GONE);
        }

        // The optional widgets are reset before the switch. Types without a case, and any case
        // that does not set a widget, leave that widget hidden.
        holder.contentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        holder.memberCountText.setVisibility(View.GONE);
        holder.joinLayout.setVisibility(View.GONE);
        holder.joinedLabel.setVisibility(View.GONE);
        holder.pendingLabel.setVisibility(View.GONE);

        switch (type) {
            case 1:
                // Type 1 shows the member count when one is present, so "12" becomes "12个成员".
                if (TextUtils.isEmpty(msg.getUser_count())) {
                    holder.memberCountText.setVisibility(View.GONE);
                } else {
                    holder.memberCountText.setVisibility(View.VISIBLE);
                    holder.memberCountText.setText(msg.getUser_count() + "个成员");
                }
                break;
            case 2:
                // Type 2 always shows a fixed all-members label.
                holder.memberCountText.setVisibility(View.VISIBLE);
                holder.memberCountText.setText("全部会内成员");
                break;
            case 3:
                // Join "0" means undecided and shows the buttons. "1" shows the joined label. Any
                // other value, including the "2" written after a refusal, shows the pending label.
                if ("0".equals(msg.getJoin())) {
                    holder.joinLayout.setVisibility(View.VISIBLE);
                    // Agree sends status 2 and refuse sends status 1.
                    holder.agreeButton.setOnClickListener(view -> submitJoinStatus(2, msg));
                    holder.refuseButton.setOnClickListener(view -> submitJoinStatus(1, msg));
                    holder.joinedLabel.setVisibility(View.GONE);
                    holder.pendingLabel.setVisibility(View.GONE);
                } else if ("1".equals(msg.getJoin())) {
                    holder.joinLayout.setVisibility(View.GONE);
                    holder.joinedLabel.setVisibility(View.VISIBLE);
                    holder.pendingLabel.setVisibility(View.GONE);
                } else {
                    holder.joinLayout.setVisibility(View.GONE);
                    holder.joinedLabel.setVisibility(View.GONE);
                    holder.pendingLabel.setVisibility(View.VISIBLE);
                }
                break;
            // Same display rules as type 3, but the decision goes through confirmChangeChairman
            // with the message's notify id.
            case 10:
                if ("0".equals(msg.getJoin())) {
                    holder.joinLayout.setVisibility(View.VISIBLE);
                    holder.agreeButton.setOnClickListener(view -> submitNotifyJoin(2, msg));
                    holder.refuseButton.setOnClickListener(view -> submitNotifyJoin(1, msg));
                    holder.joinedLabel.setVisibility(View.GONE);
                    holder.pendingLabel.setVisibility(View.GONE);
                } else if ("1".equals(msg.getJoin())) {
                    holder.joinLayout.setVisibility(View.GONE);
                    holder.joinedLabel.setVisibility(View.VISIBLE);
                    holder.pendingLabel.setVisibility(View.GONE);
                } else {
                    holder.joinLayout.setVisibility(View.GONE);
                    holder.joinedLabel.setVisibility(View.GONE);
                    holder.pendingLabel.setVisibility(View.VISIBLE);
                }
                break;

            default:
        }
    }

    /**
     * Sends an agree/refuse decision for a join application. Nothing is sent without a network;
     * only the no-network tip is shown. On code 1 the decision is written into the model's join
     * field ("1" after agree, "2" after refuse) and the list is refreshed, so the row redraws from
     * the model. Any other code shows the server's message.
     */
    private void submitJoinStatus(int status, final ForumMsgModel msg) {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            tipsHelper.showNoNetwork();
            return;
        }
        Map<String, String> options = new HashMap<>();
        // The request names the forum, the applicant (the message sender) and a fixed reason,
        // along with the chosen status.
        options.put("fid", msg.getFid());
        options.put("uid", msg.getSend_uid());
        options.put("reason", "前台操作");
        options.put("status", String.valueOf(status));
        tipsHelper.showLoading("正在提交..");
        DataFactory.create(ForumApi.class).checkApplyUser(options).enqueue(new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                // A null body, which Retrofit returns for a non-success HTTP status, gets the same
                // tip as a network failure.
                JsonBaseResult result = response.body();
                if (result == null) {
                    tipsHelper.showFail("提交数据出错", false);
                } else if (result.getCode() == 1) {
                    tipsHelper.showSuccess("提交成功");
                    msg.setJoin(status == 2 ? "1" : "2");
                    // Every row is redrawn, and this one now takes the joined or pending branch of
                    // its type.
                    notifyDataSetChanged();
                } else {
                    tipsHelper.showFail(response.body().getMsg(), false);
                }
            }

            @Override
            public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                tipsHelper.showFail("提交数据出错", false);
            }
        });
    }

    /**
     * Decides a type 10 request through confirmChangeChairman with the forum id, the status and
     * the message's notify id. It has no network check of its own, so an offline call ends in
     * onFailure with the generic error tip. On code 1 it updates join the same way, "1" after
     * agree and "2" after refuse, and refreshes the list.
     */
    private void submitNotifyJoin(int status, final ForumMsgModel msg) {
        Call<JsonBaseResult> call = forumApi.confirmChangeChairman(msg.getFid(), status, msg.getNotify_id());
        tipsHelper.showLoading("正在提交..");
        call.enqueue(new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                JsonBaseResult result = response.body();
                if (result == null) {
                    tipsHelper.showError();
                } else if (result.getCode() == 1) {
                    tipsHelper.showSuccess("提交成功");
                    if (msg != null) {
                        msg.setJoin(status == 2 ? "1" : "2");
                    }
                    notifyDataSetChanged();
                } else {
                    tipsHelper.showFail(result.getMsg(), false);
                }
            }

            @Override
            public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                tipsHelper.showError();
            }
        });
    }

    /**
     * Package-private fields, each tied to the view id in its annotation, within the layout named
     * on the class.
     */
    @Layout(R.layout.msg_item_forum)
    public static class ForumMsgViewHolder {

        @ResourceId(R.id.item_forum_msg_avatar)
        ImageView avatarView;
        @ResourceId(R.id.item_forum_msg_name)
        TextView nameText;
        @ResourceId(R.id.item_forum_msg_content)
        TextView contentText;
        @ResourceId(R.id.item_forum_msg_time)
        TextView timeText;
        @ResourceId(R.id.item_forum_msg_member_count)
        TextView memberCountText;
        @ResourceId(R.id.item_forum_msg_join_layout)
        LinearLayout joinLayout;
        @ResourceId(R.id.item_forum_msg_agree_button)
        Button agreeButton;
        @ResourceId(R.id.item_forum_msg_refuse_button)
        Button refuseButton;
        @ResourceId(R.id.item_forum_msg_joined_label)
        View joinedLabel;
        @ResourceId(R.id.item_forum_msg_pending_label)
        View pendingLabel;
        @ResourceId(R.id.item_forum_msg_jump_arrow)
        View jumpArrow;
        @ResourceId(R.id.item_forum_msg_content_image)
        DynamicScaleImageView contentImage;

    }

}
