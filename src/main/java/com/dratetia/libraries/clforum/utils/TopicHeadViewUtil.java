/*
 * Runs the header menu for a forum topic: copy its text, share it, or report it. Choosing a menu
 * row dispatches to clipboard copy, a ShareHelper, or a report dialog. The report dialog maps the
 * chosen reason to a type number, waits for a login check, and then sends the report through
 * ReportService. The shared LoadingTips shows the progress and outcome of both share and report.
 * The ShareHelper is built on the first share and reused after that, until cancelShare releases
 * it. A static helper formats a reply's floor label.
 */
package com.dratetia.libraries.clforum.utils;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;

import com.dratetia.libraries.clforum.ClForumResources;
import com.dratetia.libraries.clforum.api.ReportService;
import com.dratetia.libraries.clforum.common.share.ShareCallbacks;
import com.dratetia.libraries.clforum.common.share.ShareHelper;
import com.dratetia.libraries.clforum.common.share.ShareOptions;
import cn.branonex.dratetia.common.share.SharePlatform;
import com.dratetia.libraries.clforum.common.share.TopicShareContent;
import com.dratetia.libraries.clforum.model.ResponseModel;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;
import com.dratetia.libraries.clforum.widget.dialog.DialogOption;
import com.dratetia.libraries.clforum.widget.dialog.OptionListDialog;
import com.dratetia.libraries.clforum.widget.dialog.OptionMenuDialog;
import com.dratetia.libraries.clui.tips.dialog.LoadingTips;
import com.dratetia.support.network.ApiClient;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子头部信息
 */

public class TopicHeadViewUtil {

    public ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Shared by the share listener and the report request, so a share and a report in flight both
     * update this same tip.
     */
    public LoadingTips tipsView;
    AppCourierClient courierClient = CourierFactory.getInstance().getClient(AppCourierClient.class);
    private ClipboardManager clipboardManager;
    private ShareHelper shareHelper;
    private Activity activity;
    private OptionMenuDialog optionMenu;

    /**
     * The activity owns the tips, clipboard and every dialog opened here, so it must still be
     * alive while a report request is pending.
     */
    public TopicHeadViewUtil(Activity activity) {
        this.tipsView = new LoadingTips(activity);
        this.clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        this.activity = activity;
    }

    /**
     * Does nothing if the share row was never chosen, because the helper is created only there.
     */
    public void cancelShare() {
        if (shareHelper != null) {
            shareHelper.release();
        }
    }

    /**
     * Example: oid "1" with style 1 gives 沙发, oid "5" with style 1 or 2 gives 5楼. Styles other
     * than 1, 2 and 3 return an empty string.
     */
    public static String formatFloor(ReplyToMeModel model, int indexStyle) {
        String strFloors = "";
        switch (indexStyle) {
            case 1:
                if ("1".equals(model.getOid())) {
                    strFloors = "沙发";
                } else {
                    strFloors = model.getOid() + "楼";
                }
                break;
            case 2:
                strFloors = model.getOid() + "楼";
                break;
            case 3:
                strFloors = model.getOid() + "楼";
                break;
        }
        return strFloors;
    }

    /**
     * A null topic shows nothing. Rows other than 1, 2 and 3 only close the menu.
     */
    public void showTopicMenu(final ForumTopicModel topic, final int pageIndex, final String districtName) {
        if (topic != null) {
            optionMenu = new OptionMenuDialog(activity);
            optionMenu.setOnMenuItemClickListener(new OptionMenuDialog.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(View v, int row) {
                    switch (row) {
                        case 1: {
                            // Markup is stripped from the title; if nothing is left, the content
                            // is copied instead.
                            String content = TextCleaner.toPlainText(topic.getTitle());
                            if (TextUtils.isEmpty(content)) {
                                content = TextCleaner.toPlainText(topic.getContent());
                            }
                            clipboardManager.setText(content);
                            break;
                        }
                        case 2: {
                            // Built once and kept in the field, so share options are set only on
                            // first use. Later shares reuse the same helper with fresh content.
                            if (shareHelper == null) {
                                shareHelper = new ShareHelper(TopicHeadViewUtil.this.activity);
                                shareHelper.setOptions(ShareOptions.SHARE_TYPE_TOPIC);
                            }
                            // The listener is replaced on every share. For TYPE_CHEYOU a success
                            // shows an icon tip, while start, failure and cancel show nothing.
                            shareHelper.setListener(new ShareCallbacks.OnShareListener() {
                                @Override
                                public void onShareSuccess(SharePlatform platform) {
                                    if (platform == SharePlatform.TYPE_CHEYOU) {
                                        tipsView.showWithIcon("分享成功", ClForumResources.Drawable.clforum_widget_tips_dialog_success_icon);
                                    } else {
                                        tipsView.showSuccess("分享成功");
                                    }
                                }

                                @Override
                                public void onShareFailure(SharePlatform platform) {
                                    if (platform != SharePlatform.TYPE_CHEYOU) tipsView.showFailure("分享失败");
                                }

                                @Override
                                public void onShareCancel(SharePlatform platform) {
                                    if (platform != SharePlatform.TYPE_CHEYOU) tipsView.cancel();
                                }

                                @Override
                                public void onShareStart(SharePlatform platform) {
                                    if (platform != SharePlatform.TYPE_CHEYOU) tipsView.showLoading("准备分享..");
                                }
                            });
                            shareHelper.bindContent(new TopicShareContent(topic, districtName));
                            shareHelper.show();

                            break;
                        }
                        case 3: {
                            // The topic id goes in the tid argument with no uid and floor -1,
                            // so reportTopic sends the tid and no floor.
                            showReportDialog(topic.getTid(), null, null, -1);
                            break;
                        }
                    }
                    // Runs after every row, including unhandled ones, so the menu always closes on
                    // a click.
                    optionMenu.dismiss();
                }
            });
            optionMenu.show();
        }
    }

    /**
     * Option order matters: a reason's list position decides the report type sent.
     */
    public void showReportDialog(final String tid, final String uid, final String pid, final int floor) {
        List<DialogOption> options = new ArrayList<DialogOption>();
        DialogOption option1 = new DialogOption("政治、敏感内容");
        DialogOption option2 = new DialogOption("色情、不雅内容");
        DialogOption option3 = new DialogOption("广告、骚扰信息");
        DialogOption option4 = new DialogOption("人身攻击、不文明用语");

        options.add(option1);
        options.add(option2);
        options.add(option3);
        options.add(option4);

        final OptionListDialog dialog = new OptionListDialog(activity, options);

        dialog.setOnOptionClickListener(new OptionListDialog.OnOptionClickListener() {
            @Override
            public void onOptionClick(int position) {

                // The type is the position plus one. For example, position 0 keeps the default 1
                // and position 3 gives 4.
                int res = 1;

                switch (position) {
                    case 1:
                        res = 2;
                        break;
                    case 2:
                        res = 3;
                        break;
                    case 3:
                        res = 4;
                        break;
                    default:
                        break;
                }

                checkLoginThenReport(tid, uid, pid, res, floor);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The report is sent only from onLoggedIn, so nothing is sent while the user is not logged in.
     */
    private void checkLoginThenReport(final String tid, final String uid, final String pid, final int type, final int floor) {

        final LoginChecker.LoginCallback callback = new LoginChecker.LoginCallback() {
            @Override
            public void onLoggedIn() {
                reportTopic(tid, uid, pid, type, floor);
            }
        };

        LoginChecker.checkLogin(activity, true, callback);
    }

    private void reportTopic(final String tid, final String uid, final String pid, final int type, final int floor) {

        String finalUid = uid;
        // A non-empty tid drops the uid, so a topic report never sends both. For example, tid "12"
        // with uid "7" sends only the tid.
        if (!TextUtils.isEmpty(tid)) {
            finalUid = null;
        }

        String finalFloor = null;
        // A negative floor is sent as null. Floor 0 or higher is sent as its decimal string, e.g.
        // 3 becomes "3".
        if (floor >= 0) {
            finalFloor = String.valueOf(floor);
        }

        Call<ResponseModel> call = ApiClient.create(ReportService.class)
                .report(tid, finalUid, pid, String.valueOf(type), finalFloor);

        if (tipsView != null) {
            tipsView.showLoading("正在举报中...");
        }

        call.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                ResponseModel model = response.body();
                // A null body, which Retrofit gives for non-2xx responses, shows a generic error.
                // Code 1 means success, and any other code shows the server's message.
                if (model == null) {
                    tipsView.showError();
                } else if (model.getCode() == 1) {
                    tipsView.showSuccess("举报成功");
                } else {
                    tipsView.showFailure(model.getMsg());
                }
                // Each outcome auto-hides the tip, so the loading state from before the request
                // never stays up.
                tipsView.hideDelayed();
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                // Network or conversion failures get the same generic error as a null body.
                tipsView.showError();
                tipsView.hideDelayed();
            }
        });
    }
}
