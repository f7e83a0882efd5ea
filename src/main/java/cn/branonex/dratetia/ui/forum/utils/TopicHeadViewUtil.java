/*
 * Bundles the topic-header actions that need an Activity: a floor-label helper, a report flow and
 * a three-action topic menu. The Activity given to the constructor supplies the clipboard, the
 * dialogs and the one LoadingTips that the report and share callbacks both report progress
 * through. The menu's share action creates a ShareHelper on first use and reuses it for later
 * shares until release() frees it. The menu's report action goes through showReportDialog, which
 * turns the chosen reason into a type code and calls reportTopic, where a login check gates the
 * ForumApi request.
 */
package cn.branonex.dratetia.ui.forum.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.common.share.ShareHelper;
import cn.branonex.dratetia.common.share.ShareReporter;
import com.dratetia.clshare.share.ShareType;
import cn.branonex.dratetia.common.share.SharePlatform;
import cn.branonex.dratetia.common.share.model.ShareTopic;
import com.dratetia.clshare.share.listener.ShareListener;
import cn.branonex.dratetia.model.JsonBaseResult;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;
import cn.branonex.dratetia.ui.account.login.LoginChecker;
import cn.branonex.dratetia.widget.dialog.ActionDialog;
import cn.branonex.dratetia.widget.dialog.ActionSheetDialog;
import cn.branonex.dratetia.widget.dialog.ActionSheetItem;

import com.dratetia.libraries.clui.tips.dialog.LoadingTips;
import com.net.http.client.callback.JsonHttpCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 论坛帖子头部View使用的工具类
 */
public class TopicHeadViewUtil {
    /**
     * Rebuilt on every showTopicMenu call; the click listener dismisses it through this field.
     */
    private ActionDialog actionDialog;
    /**
     * Null until the first share from the menu, then kept for later shares; release() tolerates
     * the null case.
     */
    private ShareHelper shareHelper;
	private Activity activity;
    private ClipboardManager clipboard;
    public ArrayList<String> items = new ArrayList<>();
    /**
     * Shared by the report callbacks and the share listener, so both drive the same loading and
     * result dialog.
     */
    public LoadingTips tips;
    private DisplayImageOptions imageOptions = ImageOptions.getDefaultOptions();
    private DisplayImageOptions avatarOptions = ImageOptions.getAvatarOptions();

    public TopicHeadViewUtil(Activity activity){
    	tips = new LoadingTips(activity);
        // The clipboard is fetched once here and used later by the menu's copy action.
        clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    	this.activity = activity;
    }

    /**
     * Frees the share helper only if a share was ever started; it can be called more than once.
     */
    public void release(){
        if(shareHelper != null) {
            shareHelper.release();
        }
    }

    /**
     * Builds a floor label from the model's oid; for example oid "12" gives "12楼" for types 1, 2
     * and 3.
     */
    public static String getFloorText(ReplyToMeModel model, int type) {
        String flText = "";
        switch (type) {
            case 1:
                // Type 1 alone swaps floor "1" for the fixed label "沙发".
                flText = "1".equals(model.getOid()) ? "沙发" : model.getOid() + "楼";
                break;
            case 2:
                flText = model.getOid() + "楼";
                break;
            case 3:
                flText = model.getOid() + "楼";
                break;
            // Any other type yields an empty string, not null.
            default:
                break;
        }
        return flText;
    }
    /**
     * 举报话题
     */
    public void showReportDialog(final String fid,final String tid, final String pid, final int floor) {
    	List<ActionSheetItem> list = new ArrayList<>();
        ActionSheetItem item1 = new ActionSheetItem("政治、敏感内容");
        ActionSheetItem item2 = new ActionSheetItem("色情、不雅内容");
        ActionSheetItem item3 = new ActionSheetItem("广告、骚扰信息");
        ActionSheetItem item4 = new ActionSheetItem("人身攻击、不文明用语");

        list.add(item1);
        list.add(item2);
        list.add(item3);
        list.add(item4);

        final ActionSheetDialog dialog = new ActionSheetDialog(activity,list);
        dialog.setOnActionListener(new  ActionSheetDialog.ActionDialogListener() {
            @Override
            public void onClickPb(int which) {
            	// Items 1, 2 and 3 map to report types 2, 3 and 4; any other value, including 0,
            	// keeps type 1.
            	int type = 1;
            	switch (which) {
				case 1:
					type = 2;
					break;
				case 2:
					type = 3;
					break;
				case 3:
					type = 4;
					break;
				default:
					break;
				}
            	// The request starts before the sheet closes; its progress shows through tips, not
            	// through this dialog.
            	reportTopic(fid,tid,pid, type,floor);
            	dialog.dismiss();
            }
        });
        dialog.show();
    }
    
    private void reportTopic(String fid,String tid,String pid, int reportType,int floor){
    	// Without a logged-in user nothing is sent and no tip is shown.
    	if (!LoginChecker.getInstance().checkLogin((Context) activity)) {
			return;
		}
    	ForumApi.reportTopic(fid, tid, pid, reportType,floor, new JsonHttpCallback(){

			@Override
			public void onSuccess(Object o) {
				// The response is cast straight to JsonBaseResult.
				handleResult((JsonBaseResult)o);
			}

			@Override
			public void onStart() {
				if (tips != null) {
					tips.showLoading("正在举报中...");
				}
			}
			
			public void handleResult(JsonBaseResult data) {
				// Only code 1 counts as success; otherwise the server's message is shown as the
				// error.
				if (data.getCode() == 1 ) {
					tips.showSuccess("举报成功");
				}else {
					tips.showError(data.getMsg());
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				tips.showFailure();
			}
			
			@Override
			public void onFinish() {
				// Runs after success or failure, so the loading tip from onStart is always taken
				// down.
				tips.hideLoading();
			}
    	});
    }
    
    public void showTopicMenu(final ForumTopicModel topic,final int fontSize,final String shareText) {
        // A null topic shows no menu at all.
        if (topic != null) {
            actionDialog = new ActionDialog(activity);
            actionDialog.setOnItemClickListener(new ActionDialog.ItemClickListener() {
                @Override
                public void onItemClick(View parent, int position) {
                    switch (position) {
                        case 1:
                            // Copies the title as plain text, falling back to the plain-text
                            // content when the title is empty.
                            String title = NumberUtils.toPlainText(topic.getTitle());
                            if (TextUtils.isEmpty(title)) {
                                title = NumberUtils.toPlainText(topic.getContent());
                            }
                            // The clip gets a null label; only its text matters for pasting.
                            clipboard.setPrimaryClip(ClipData.newPlainText(null, title));
                            break;
                        case 2:
                            // Created on the first share and reused afterwards, so release() has a
                            // single helper to free.
                            if (shareHelper == null) {
                                shareHelper = new ShareHelper(activity, ShareType.SHARE_TYPE_TOPIC);
                            }
                            // The listener is replaced on each share, so its callbacks always
                            // refer to the topic of the latest menu.
                            shareHelper.setShareListener(new ShareListener() {
                                @Override
                                public void shareSuccess(SharePlatform platform) {
                                    // A TYPE_CHEYOU share shows an icon tip and is reported with
                                    // 1; every other platform is reported with 0.
                                    if(platform == SharePlatform.TYPE_CHEYOU){
                                        tips.showWithIcon("分享成功", R.drawable.widget_tips_dialog_success_icon);
                                        ShareReporter.report(activity,ShareType.SHARE_TYPE_TOPIC,1,topic.getTid(),null);
                                    }else{
                                        tips.showSuccess("分享成功");
                                        ShareReporter.report(activity,ShareType.SHARE_TYPE_TOPIC,0,topic.getTid(),null);
                                    }
                                }

                                @Override
                                public void shareFail(SharePlatform platform) {
                                    // Failure, cancel and start on TYPE_CHEYOU show no tip, so no
                                    // loading dialog is left waiting for them.
                                    if(platform != SharePlatform.TYPE_CHEYOU){
                                        tips.showError("分享失败");
                                    }
                                }

                                @Override
                                public void shareCancel(SharePlatform platform) {
                                    if(platform != SharePlatform.TYPE_CHEYOU){
                                        tips.cancel();
                                    }
                                }

                                @Override
                                public void shareStart(SharePlatform platform) {
                                    if(platform != SharePlatform.TYPE_CHEYOU){
                                        tips.showLoading("准备分享..");
                                    }
                                }
                            });
                            // The data must be set before share() so the helper sends this topic
                            // and text.
                            shareHelper.setShareData(new ShareTopic(topic,shareText));
                            shareHelper.share();
                            break;
                        case 3:
                            // Reports from the menu carry only the topic id, with floor -1.
                            showReportDialog(null,topic.getTid(),null, -1);
                            break;
                    }
                    // Every click closes the menu, including positions that match no case.
                    actionDialog.dismiss();
                }
            });
            actionDialog.show();
        }
    }
}
