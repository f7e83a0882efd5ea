/*
 * Shows phone contacts grouped by a type string. The type drives three things: a section header at
 * the start of each run of equal types, the action button, and whether the avatar area opens a
 * profile. The typed keyword is highlighted in both the name and the phone number. The button
 * follows, invites by SMS, unfollows or removes from the blacklist, depending on type. Each server
 * action goes through the one TipDialog. On success it sets RESULT_OK on the host Activity. It
 * removes the model, changes its type, re-adds it with addItem, and redraws, so headers and counts
 * are rebuilt from the new types.
 */
package cn.branonex.dratetia.ui.friends.invite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ApiHelper;
import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.chatdb.BlackListDao;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.friends.PhoneContactsModel;
import cn.branonex.dratetia.model.task.JsonTaskComplete;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.utils.prefs.UserPrefs;
import cn.branonex.common.annotation.Layout;
import cn.branonex.common.annotation.ResourceId;
import cn.branonex.common.im.IMClient;

import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import com.dratetia.support.cldata.DataFactory;

import cn.branonex.dratetia.utils.HolderAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhoneContactsAdapter extends HolderAdapter<PhoneContactsModel, PhoneContactsAdapter.PhoneContactsHolder> {

    /**
     * One dialog shared by every request. It is built in the constructor from the adapter's
     * context, and each request moves it from loading to success, failure or dismissed.
     */
    private TipDialog tipDialog;
    /**
     * Null or empty turns off highlighting in both the name and the phone text.
     */
    private String keyword;

    public void setKeyword(String keyword){
        this.keyword = keyword;
    }
    /**
     * Builds the header for a type, counting matching items over the whole list at bind time. For
     * example, three items of type "2" give "3个车友已关注". Type "1" has a fixed text with no count.
     * Types not listed here, such as "3", get an empty string.
     */
    private String getStatusText(String type) {
        String txt = "";
        if ("0".equals(type)) {
            int num = countByType("0");
            txt = num + "个朋友等待关注";
        } else if ("1".equals(type)) {
            txt = "成功邀请车友可以获得30车轮币";
        } else if ("2".equals(type)) {
            int num = countByType("2");
            txt = num + "个车友已关注";
        } else if ("4".equals(type)) {
            int num = countByType("4");
            txt = num + "个车友已拉黑";
        }
        return txt;
    }

    /**
     * Linear scan over the full list, run once per visible header row.
     */
    private int countByType(String type) {
        int num = 0;
        for (int i = 0; i < getList().size(); i++) {
            PhoneContactsModel item = getList().get(i);
            if (type.equals(item.getType())) {
                num++;
            }
        }
        return num;
    }

    public PhoneContactsAdapter(Context con) {
        super(con, PhoneContactsHolder.class);
        tipDialog = new TipDialog(con);
    }

    @Override
    public void bindView(final int position, View convertView, ViewGroup parent, final PhoneContactsModel model, PhoneContactsHolder holder) {
        // A header appears on the first row and wherever the type differs from the previous row.
        // This relies on the list being grouped by type. For example, types 0,0,2 give headers at
        // positions 0 and 2.
        if (position == 0) {
            holder.sectionText.setText(getStatusText(model.getType()));
            holder.sectionText.setVisibility(View.VISIBLE);
        } else if (!model.getType().equals(getItem(position - 1).getType())) {
            holder.sectionText.setText(getStatusText(model.getType()));
            holder.sectionText.setVisibility(View.VISIBLE);
        } else {
            holder.sectionText.setVisibility(View.GONE);
        }
        if(TextUtils.isEmpty(keyword)){
            holder.nameText.setText(model.getName());
        }else{
            // The coloured part is the first occurrence of the keyword in the name. All
            // pieces are HTML-escaped so '<' or '&' in a name is not read as markup.
            int nameStart = model.getName().toLowerCase().indexOf(keyword.toLowerCase());
            // Worked example: name "Zhang" with keyword "an" gives start 2 and end 4. The text
            // becomes "Zh", then "an" in green, then "g". With no match, the plain name is shown.
            if(nameStart >= 0){
                int nameEnd = nameStart + keyword.length();
                holder.nameText.setText(Html.fromHtml(TextUtils.htmlEncode(model.getName().substring(0,nameStart))+"<font color='#90d553'>"+TextUtils.htmlEncode(model.getName().substring(nameStart,nameEnd))+"</font>"+TextUtils.htmlEncode(model.getName().substring(nameEnd,model.getName().length()))));
            }else{
                holder.nameText.setText(model.getName());
            }
        }
        if(TextUtils.isEmpty(keyword)){
            holder.phoneText.setText(model.getPhone());
        }else{
            // Same case-insensitive first-match highlighting, applied to the phone number. For
            // example, "13800001234" with keyword "0000" colours characters 3 to 6.
            int phoneStart = model.getPhone().toLowerCase().indexOf(keyword.toLowerCase());
            if(phoneStart >= 0){
                int phoneEnd = phoneStart + keyword.length();
                holder.phoneText.setText(Html.fromHtml(TextUtils.htmlEncode(model.getPhone().substring(0,phoneStart))+"<font color='#90d553'>"+TextUtils.htmlEncode(model.getPhone().substring(phoneStart,phoneEnd))+"</font>"+TextUtils.htmlEncode(model.getPhone().substring(phoneEnd,model.getPhone().length()))));
            }else{
                holder.phoneText.setText(model.getPhone());
            }
        }
        if ("0".equals(model.getType())) {//没有关注
            holder.actionButton.setText("关注");
            holder.actionButton.setBackgroundResource(R.drawable.btn_clickable_review_green);
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    follow(model);
                }
            });
            holder.avatarArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the contact's profile with request code 1000. The cast requires the
                    // context to be an Activity.
                    PersonCenterActivity.launchForResult((Activity) getContext(), model.getF_uid(), 1000);
                }
            });
            holder.avatarArea.setBackgroundResource(R.drawable.selector_grid_item);
        } else if ("1".equals(model.getType()) || "3".equals(model.getType())) {//未注册
            holder.actionButton.setText("邀请");
            holder.actionButton.setBackgroundResource(R.drawable.btn_clickable_enable_green);
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The invite code comes from user prefs with "1" in front. For example, a
                    // stored code "ABC" yields "1ABC" in the message.
                    String uidTemp = "1" + UserPrefs.getPrefString(getContext(), UserPrefs.inviteCode);
                    String content = String.format("我发现一个有趣的应用“车轮”，安装并输入邀请码：%s，我们就可以自动成为好友并各自获得30车轮币。下载地址：%s",
                            uidTemp, "https://download.example/dowload.html");
                    // Only opens the SMS app with the text filled in; nothing is sent by this
                    // code.
                    sendSms(getContext(), model.getPhone(), content);
                }
            });
            holder.avatarArea.setOnClickListener(null);
            holder.avatarArea.setBackgroundColor(Color.WHITE);
        } else if ("2".equals(model.getType())) {//已关注
            holder.actionButton.setText("已关注");
            holder.actionButton.setBackgroundResource(R.drawable.btn_clickable_normal_green);
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelFollow(model);
                }
            });
            holder.avatarArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonCenterActivity.launchForResult((Activity) getContext(), model.getF_uid(), 1000);
                }
            });
            holder.avatarArea.setBackgroundResource(R.drawable.selector_grid_item);
        } else if("4".equals(model.getType())){
            holder.actionButton.setText("已拉黑");
            holder.actionButton.setBackgroundResource(R.drawable.btn_clickable_normal_green);
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeFromBlacklist(model);
                }
            });
            holder.avatarArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonCenterActivity.launchForResult((Activity) getContext(), model.getF_uid(), 1000);
                }
            });
            holder.avatarArea.setBackgroundResource(R.drawable.selector_grid_item);
        }
    }

    /**
     * 解除拉黑
     */
    private void removeFromBlacklist(final PhoneContactsModel model){

        // The loading dialog is closed by showSuccess or showFail from the result handler, or by
        // dismiss on a network failure.
        tipDialog.showLoading("正在提交...");
        DataFactory.create(UserApi.class)
                .unbanFriend(model.getF_uid())
                .enqueue(new Callback<JsonBaseResult>(){
                    @Override
                    public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                        // ResultKt.handleResult picks one of the two lambdas from the response.
                        // Only the success one changes local state.
                        ResultKt.handleResult(response, data -> {
                            ((Activity) getContext()).setResult(Activity.RESULT_OK);
                            // The model is re-added as type "0" so it moves under the "waiting to
                            // follow" header after the redraw. The IM client and local blacklist
                            // table are then updated to match.
                            getList().remove(model);
                            model.setType("0");
                            addItem(model);
                            notifyDataSetChanged();
                            //同步到IM
                            IMClient.removeBlackList(model.getF_uid());
                            //删除本地
                            BlackListDao.deleteBlackUser(model.getF_uid());
                            tipDialog.showSuccess("已解除拉黑");
                            return null;
                        }, error -> {
                            tipDialog.showFail("提交失败");
                            return null;
                        });
                    }

                    @Override
                    public void onFailure(Call<JsonBaseResult> call, Throwable throwable) {
                        // A network failure only closes the dialog. No message is shown and the
                        // model keeps its type.
                        tipDialog.dismiss();
                    }
                });
    }

    /**
     * Success requires a non-null body with code 1; the contact then moves back to type "0". Any
     * other response shows a fixed failure message.
     */
    private void cancelFollow(final PhoneContactsModel model) {
        tipDialog.showLoading("正在提交...");
        ApiHelper.deleteFollow(model.getF_uid(), new Callback<JsonBaseResult>() {

            @Override
            public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                JsonBaseResult result = response.body();
                if (result != null && result.getCode() == 1) {
                    ((Activity) getContext()).setResult(Activity.RESULT_OK);
                    getList().remove(model);
                    model.setType("0");
                    addItem(model);
                    notifyDataSetChanged();
                    tipDialog.showSuccess("取消关注成功");
                } else {
                    tipDialog.showFail("取消关注失败");
                }
            }

            @Override
            public void onFailure(Call<JsonBaseResult> call, Throwable throwable) {
                tipDialog.dismiss();
            }
        });
    }

    private void follow(final PhoneContactsModel model) {
        tipDialog.showLoading("正在提交...");
        // The follow request goes through ApiHelper.logout with the contact's uid and a null
        // second argument. A null body just closes the dialog. Code 1 moves the contact to type
        // "2". Any other code shows the server's own message.
        ApiHelper.logout(model.getF_uid(), null, new Callback<JsonTaskComplete>() {

            @Override
            public void onResponse(Call<JsonTaskComplete> call, Response<JsonTaskComplete> response) {
                JsonTaskComplete result = response.body();
                if (result == null) {
                    tipDialog.dismiss();
                } else if (result.getCode() == 1) {
                    ((Activity) getContext()).setResult(Activity.RESULT_OK);
                    getList().remove(model);
                    model.setType("2");
                    addItem(model);
                    notifyDataSetChanged();
                    tipDialog.showSuccess("关注成功");
                } else {
                    tipDialog.showFail(result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<JsonTaskComplete> call, Throwable throwable) {
                tipDialog.dismiss();
            }
        });
    }

    /**
     * 跳转到系统短信界面
     */
    private void sendSms(Context context, String mobile, String content) {
        // ACTION_SENDTO with an smsto: URI is handled by an SMS app. sms_body pre-fills the
        // message, and the user still has to send it.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("smsto:" + mobile));
        sendIntent.putExtra("sms_body", content);
        context.startActivity(sendIntent);
    }

    /**
     * Holder class given to the HolderAdapter constructor. Each field's annotation names the view
     * id in the item_userinfo layout it maps to.
     */
    @Layout(R.layout.item_userinfo)
    public static class PhoneContactsHolder {
        @ResourceId(R.id.userinfo_item_section_text)
        TextView sectionText;
        @ResourceId(R.id.userinfo_item_phoneName_text)
        TextView nameText;
        @ResourceId(R.id.userinfo_item_phone_text)
        TextView phoneText;
        @ResourceId(R.id.userinfo_item_phoneAction_button)
        Button actionButton;

        /**
         * The row area whose click listener and background change with the contact's type.
         */
        @ResourceId(R.id.userinfo_item_area)
        View avatarArea;
    }

}
