/*
 * Shows a car's card page: a header with popularity, plate number, background photo and impression
 * slots, above a paged list of messages left on the card that can be replied to, liked, copied,
 * reported, deleted or moderated. It starts from intent extras; with a card model in the intent it
 * loads messages straight away, otherwise it reads a cached card, then asks the network, and loads
 * messages once a card is known. Messages come twenty per page, with the next-page cursor kept in
 * pagePos, where null means the first page. Replies are written in a separate screen, and its
 * activity result and broadcasts drive a progress dialog, a sixty-second timeout and a saved draft
 * id.
 */
package cn.branonex.dratetia.ui.carcard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.CarCardApi2;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.common.share.ShareCallback;
import cn.branonex.dratetia.common.share.ShareHelper;
import cn.branonex.dratetia.common.share.ShareReporter;
import com.client.http.cache.CacheResult;
import com.dratetia.clshare.share.ShareType;
import cn.branonex.dratetia.common.share.SharePlatform;
import cn.branonex.dratetia.common.share.model.CarCardShareModel;
import cn.branonex.dratetia.extra.complaint.ComplaintDialogHelper;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.carcard.JsonCarcardInfoModel;
import cn.branonex.dratetia.model.carcard.JsonCarcardMsgModel;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;
import cn.branonex.dratetia.model.profile.CarCardModel;
import cn.branonex.dratetia.model.profile.CarImgModel;
import cn.branonex.dratetia.ui.ShareActivity;
import cn.branonex.dratetia.ui.forum.ForumConstants;
import cn.branonex.dratetia.ui.forum.ForumShowPhotoActivity;
import cn.branonex.dratetia.ui.forum.adapter.TieBaSingleAdapter;
import cn.branonex.dratetia.ui.forum.utils.ForumDialogs;
import cn.branonex.dratetia.ui.forum.utils.ForumRoleUtils;
import cn.branonex.dratetia.ui.forum.utils.ImageOptions;
import cn.branonex.dratetia.ui.account.login.LoginChecker;
import cn.branonex.dratetia.ui.main.widget.CommentLayout;
import cn.branonex.dratetia.ui.profile.VIPUserAuthActivity;
import com.dratetia.support.clutils.utils.DensityUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.account.AccountUtils;
import cn.branonex.dratetia.widget.dialog.ActionSheetDialog;
import cn.branonex.dratetia.widget.dialog.ReplyMenuDialog;
import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;
import cn.branonex.dratetia.widget.pullToRefresh.base.RefreshableListView;

import com.dratetia.libraries.clui.dialog.AlertDialogBuilder;
import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity;
import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;
import com.dratetia.libraries.clui.multitype.list.YFootView;
import com.dratetia.libraries.clui.text.RichTextView;
import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.support.clutils.utils.DisplayUtils;
import com.net.http.client.callback.JsonHttpCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

public class CarcardActivity extends ShareActivity {

    /**
     * Opens the page for a card the caller already holds. initData reads this extra and takes the
     * plate and auth id from it, so the page skips the header, the toolbar menu and the card
     * fetch.
     */
    public static void start(Context context, CarCardModel carCard) {
        Intent intent = new Intent(context, CarcardActivity.class);
        intent.putExtra("extra_card", carCard);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_carcard_layout;
    }

    @Override
    protected void initData() {
        // Three ways in: a plate number, a card model, or a card auth id, plus an optional reply
        // id to scroll to. A card model wins over the other two, because its plate and auth id
        // overwrite the loose extras.
        carNo = getIntent().getStringExtra("extra_carno");
        carCard = getIntent().getParcelableExtra("extra_card");
        authId = getIntent().getStringExtra("extra_carcard_id");
        replyId = getIntent().getStringExtra("extra_reply_id");
        if (carCard != null) {
            carNo = carCard.getMakr_carno();
            authId = carCard.getAuth_id();
        }
        if (!TextUtils.isEmpty(carNo)) {
            // The plate is upper-cased once here, so the toolbar title and header show it in one
            // form whatever case the caller sent.
            carNo = carNo.toUpperCase();
        }
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        // Order matters: initToolbar and initCardViews read carCard to decide on the menu and
        // header, and initListeners needs the adapter, footer and alert view that initCardViews
        // creates.
        initToolbar();
        initCardViews();
        initListeners();

        imageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.carcard_img_default)
                .showImageOnLoading(R.drawable.carcard_img_default)
                .showImageOnFail(R.drawable.carcard_img_default).build();

        // The loading view stays up until loadMessages or loadCardInfo finishes and hides it.
        loadingView.setVisibility(View.VISIBLE);
        // Without a card, the card is fetched first. loadCardInfo itself calls loadMessages once
        // it has a card, so with an auth id extra the first page is requested here and again from
        // there.
        if (carCard == null) {
            loadCardInfo(true);
            if (!TextUtils.isEmpty(authId)) {
                loadMessages();
            }
        } else {
            loadMessages();
        }

        shareHelper = new ShareHelper(this, ShareType.SHARE_TYPE_CARCARD);
        // Shares to the in-app platform (TYPE_CHEYOU) show a success tip and are reported with 1,
        // and they skip the loading, fail and cancel feedback. Every other platform uses the full
        // dialog cycle and is reported with 0.
        shareHelper.setShareListener(new ShareCallback.ShareListener() {
            @Override
            public void shareSuccess(SharePlatform sharePlatform) {
                if (sharePlatform == SharePlatform.TYPE_CHEYOU) {
                    progressDialog.showTip("分享成功", R.drawable.widget_tips_dialog_success_icon);
                    ShareReporter.report(CarcardActivity.this, ShareType.SHARE_TYPE_CARCARD, 1, null, null);
                } else {
                    progressDialog.showSuccess("分享成功");
                    ShareReporter.report(CarcardActivity.this, ShareType.SHARE_TYPE_CARCARD, 0, null, null);
                }
            }

            @Override
            public void shareFail(SharePlatform sharePlatform) {
                if (sharePlatform != SharePlatform.TYPE_CHEYOU) {
                    progressDialog.showFail("分享失败");
                }
            }

            @Override
            public void shareCancel(SharePlatform sharePlatform) {
                if (sharePlatform != SharePlatform.TYPE_CHEYOU) {
                    progressDialog.cancel();
                }
            }

            @Override
            public void shareStart(SharePlatform sharePlatform) {
                if (sharePlatform != SharePlatform.TYPE_CHEYOU) {
                    progressDialog.showLoading("准备分享..");
                }
            }

        });
    }

    /**
     * The title only appears when a plate is known now. fillCardInfo sets it later from the
     * fetched card when carNo was empty.
     */
    private void initToolbar() {
        enableBackNavigation();
        if (!TextUtils.isEmpty(carNo)) {
            getToolbar().setTitle(carNo + "的汽车名片");
        }
        // The share and appeal menu exists only when the page was opened without a card model,
        // which is the same case that gets the header.
        if (carCard == null) {
            getToolbar().inflateMenu(R.menu.common_carcard_menu);
            getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.sub_menu_share) {
                        shareCard();
                    } else if (item.getItemId() == R.id.sub_menu_appeal) {
                        appealCard();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * cardInfo is filled only by loadCardInfo, so the share model is built from whatever that
     * field holds at the moment of the tap.
     */
    private void shareCard() {
        shareHelper.setShareModel(new CarCardShareModel(cardInfo));
        shareHelper.showShareDialog();
    }

    /**
     * Needs a loaded card and a logged-in user. The appeal screen then gets the plate, car id, car
     * name, small logo and auth id taken from the card.
     */
    private void appealCard() {
        if (isCardMissing()) {
            return;
        }
        if (LoginChecker.getInstance().checkLogin(this)) {
            if (!carCard.isHasOwner()) {
                VIPUserAuthActivity.startAppeal(this, carNo, carCard.getCarid(), carCard.getCar_name(), carCard.getSmall_logo(), carCard.getAuth_id());
            } else if (!carCard.isSelf()) {
                VIPUserAuthActivity.startAppeal(this, carNo, carCard.getCarid(), carCard.getCar_name(), carCard.getSmall_logo(), carCard.getAuth_id());
            }
        }
    }

    /**
     * Header and footer views are added before setAdapter, which older Android ListView versions
     * require. The header exists only for pages opened without a card model, and initHeaderView
     * fills its view fields.
     */
    private void initCardViews() {
        loadingView = findViewById(R.id.dratetia_loading_view);
        alertView = new PageAlertView(this);

        listView = (PullRefreshListView) findViewById(R.id.mListView);
        footView = new YFootView(this, R.drawable.selector_list_item_white_gray, listView);
        // The alert view starts hidden. The load and delete callbacks later switch it to an empty
        // or network-error state.
        alertView.hide();
        listView.addFooterView(footView);
        listView.setHeadPullEnabled(true);
        if (carCard == null) {
            headerView = LayoutInflater.from(this).inflate(R.layout.activity_car_card_header, null);
            listView.addHeaderView(headerView);
            initHeaderView();
        }

        adapter = new TieBaSingleAdapter(this);
        adapter.setPageType(111);
        listView.setAdapter(adapter);
        sendInputView = findViewById(R.id.send_input_et);
    }

    /**
     * Both the alert view and the bottom input route to onClick, where each of them opens a new
     * top-level message.
     */
    private void initListeners() {
        alertView.setOnClickListener(this);
        sendInputView.setOnClickListener(this);
        // "Load more" uses the current pagePos cursor, so it continues from where the last
        // response left off.
        footView.setOnMoreListener(new YFootView.OnMoreListener() {
            @Override
            public void onMore() {
                loadMessages();
            }
        });
        listView.setOnUpdateTask(new RefreshableListView.OnUpdateTaskListener() {
            @Override
            public void onUpdate() {
                // Pull-to-refresh clears the cursor, so loadMessages treats the response as a
                // first page: it clears the adapter and re-adds the hot posts.
                pagePos = null;
                loadMessages();
            }

            @Override
            public void onUpdateComplete() {

            }
        });

        // The adapter calls back here for every action on a message row. Each handler works on the
        // ReplyToMeModel of that row and on the user entry that adapter.getUserMap keyed by the
        // author's uid.
        adapter.setListener(new TieBaSingleAdapter.ItemActionListener() {
            @Override
            public void onItemBind(final ReplyToMeModel model, TieBaSingleAdapter.ReplyViewHolder viewHolder) {
                viewHolder.replyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onReplyClick(v, model);
                    }
                });
            }

            @Override
            public void onReplyClick(View v, ReplyToMeModel model) {
                if (carCard != null) {
                    UserInfo user = adapter.getUserMap().get(model.getUid());
                    sendReply(model.getPid(), "回复" + user.getNick());
                }
            }

            @Override
            public void onManageClick(View v, final ReplyToMeModel model, final UserInfo user) {
                // Moderation requires login and a role that ForumRoleUtils.canManage accepts. The
                // sheet is built from the author's current ban flag, so its items depend on
                // whether the author is banned.
                if (LoginChecker.getInstance().checkLogin(CarcardActivity.this)) {
                    if (ForumRoleUtils.canManage(CarcardActivity.this)) {
                        final ActionSheetDialog dialog = ForumDialogs.createManageDialog(v.getContext(), user.getIs_ban());
                        dialog.setActionListener(new ActionSheetDialog.ActionDialogListener() {
                            @Override
                            public void onClickPb(int pos) {
                                switch (dialog.getActionType(pos)) {
                                    // Action type 1 deletes the reply through manageReply with
                                    // type 0. A reply by the current user needs only a
                                    // confirmation, while anyone else's reply first asks for a
                                    // reason from the reason sheet.
                                    case 1:
                                        if (model.getUid().equals(AccountUtils.getUid(CarcardActivity.this))) {
                                            AlertDialogBuilder.with(CarcardActivity.this)
                                                    .setTitle("确定删除吗？")
                                                    .setNegativeButton("取消", null)
                                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            manageReply(model, 0, user, null);
                                                        }
                                                    })
                                                    .show();
                                        } else {
                                            final ActionSheetDialog dialog1 = ForumDialogs.createReasonDialog(CarcardActivity.this);
                                            dialog1.setActionListener(new ActionSheetDialog.ActionDialogListener() {
                                                @Override
                                                public void onClickPb(int pos) {
                                                    // The chosen item's label text is sent as the reason
                                                    // string for the deletion.
                                                    String reason = dialog1.getItemText(pos);
                                                    manageReply(model, 0, user, reason);
                                                    dialog1.dismiss();
                                                }
                                            });
                                            dialog1.setTitleText("请选择删除的原因");
                                            dialog1.show();
                                        }
                                        break;
                                    // Action type 2 toggles the ban. It unbans when is_ban is 1,
                                    // and otherwise deletes and bans through manageReply with type
                                    // 1. A reply by the current user goes through one confirm
                                    // dialog whose message matches the current state.
                                    case 2:
                                        if (model.getUid().equals(AccountUtils.getUid(CarcardActivity.this))) {
                                            String message = "确定删除且关小黑屋？";
                                            if (user.getIs_ban() == 1) {
                                                message = "取消关闭小黑屋";
                                            }
                                            AlertDialogBuilder.with(CarcardActivity.this)
                                                    .setMessage(message)
                                                    .setNegativeButton("取消", null)
                                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            if (user.getIs_ban() == 1) {
                                                                unbanUser(model, user);
                                                                return;
                                                            } else {
                                                                // 作者关闭小黑屋
                                                                manageReply(model, 1, user, null);
                                                            }
                                                        }
                                                    })
                                                    .show();
                                        } else {
                                            // A banned author of someone else's reply is unbanned
                                            // at once, with no reason and no confirmation. break
                                            // skips the reason sheet below, but the outer sheet is
                                            // still dismissed after the switch.
                                            if (user.getIs_ban() == 1) {
                                                // 管理员撤销小黑屋
                                                unbanUser(model, user);
                                                break;
                                            }
                                            final ActionSheetDialog dialog1 = ForumDialogs.createReasonDialog(CarcardActivity.this);
                                            dialog1.setActionListener(new ActionSheetDialog.ActionDialogListener() {
                                                @Override
                                                public void onClickPb(int pos) {
                                                    // 管理员关闭小黑屋
                                                    String reason = dialog1.getItemText(pos);
                                                    manageReply(model, 1, user, reason);
                                                    dialog1.dismiss();
                                                }
                                            });
                                            dialog1.setTitleText("请选择关小黑屋原因");
                                            dialog1.show();
                                        }
                                        break;
                                }
                                // The outer action sheet is closed after any item, including types
                                // that match no case.
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }
            }

            @Override
            public void onImageClick(int position, TieBaSingleAdapter.ReplyViewHolder holder, ReplyToMeModel model) {
                // The viewer gets a new ArrayList built from the reply's image list and the tapped
                // index. The result code ForumConstants.REQUEST_SHOW_PHOTO is not among those
                // onActivityResult here acts on.
                Intent intent = new Intent(CarcardActivity.this, ForumShowPhotoActivity.class);
                intent.putParcelableArrayListExtra("tag_need_photo_model_list", new ArrayList<>(model.getImg()));
                intent.putExtra("tag_need_photo_current_index", position);
                startActivityForResult(intent, ForumConstants.REQUEST_SHOW_PHOTO);
            }

            @Override
            public void onDeleteClick(View v, final ReplyToMeModel model, final UserInfo user) {
                if (LoginChecker.getInstance().checkLogin(CarcardActivity.this)) {
                    AlertDialogBuilder.with(CarcardActivity.this)
                            .setTitle("确定删除吗？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The card owner deletes through the card API with the page's
                                    // authId. Everyone else deletes through the forum API. Both
                                    // paths remove the row when the server answers with code 1.
                                    if (carCard != null) {
                                        if (carCard.isSelf()) {
                                            deleteOwnReply(model);
                                        } else {
                                            deleteReply(model);
                                        }
                                    }
                                }
                            })
                            .show();
                }
            }

            @Override
            public void onLikeClick(final View v, final ReplyToMeModel model) {
                if (isCardMissing()) {
                    return;
                }
                // Needs a card for its tid and a login. The server request starts at once, while
                // the local count and flag change only when the scale-fade animation ends.
                selectedReply = model;

                if (LoginChecker.getInstance().checkLogin(CarcardActivity.this)) {
                    Animation animation = AnimationUtils.loadAnimation(CarcardActivity.this, R.anim.forum_zan_scale_fade_anim);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The update runs only if the view still has this animation attached,
                            // and clearAnimation then detaches it. An empty count is treated as
                            // "0" so that parseInt has digits. Non-numeric text would make
                            // parseInt throw.
                            if (v.getAnimation() != null) {
                                if (TextUtils.isEmpty(model.getAdmires())) {
                                    model.setAdmires("0");
                                }
                                // Toggle example: liked with "5" becomes unliked with "4". Unliked
                                // with "5" becomes liked with "6". An unlike never goes below "0".
                                if (model.getAdmired() == 1) {
                                    // 取消赞
                                    model.setAdmired(0);
                                    int admired = Integer.parseInt(model.getAdmires());
                                    if (admired != 0) {
                                        model.setAdmires(String.valueOf(admired - 1));
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    model.setAdmired(1);
                                    int admired = Integer.parseInt(model.getAdmires());
                                    model.setAdmires(String.valueOf(admired + 1));
                                    adapter.notifyDataSetChanged();
                                }
                                v.clearAnimation();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    v.startAnimation(animation);

                    // The request is chosen from the admired flag as it is at tap time, before the
                    // animation-end handler flips it.
                    if (model.getAdmired() == 1) {
                        admireReply(model.getPid(), carCard.getTid());
                    } else {
                        cancelAdmire(model.getPid(), carCard.getTid());
                    }

                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int pos, long id) {
                // Position 0 is ignored, and so is any position that maps outside the adapter
                // after the header count is subtracted. This covers the header and footer rows.
                // Returning true consumes the long press either way.
                if (pos == 0) {
                    return true;
                }
                // Example: with one header, list position 3 is adapter item 2.
                int postion = pos - listView.getHeaderViewsCount();
                if (postion >= adapter.getCount() || postion < 0) {
                    return true;
                }
                final ReplyToMeModel model = adapter.getItem(postion);
                final UserInfo user = adapter.getUserMap().get(model.getUid());

                // One menu dialog is created on first use and reused. Its click listener is
                // replaced on every long press so that it captures the row that was just pressed.
                if (actionDialog == null) {
                    actionDialog = new ReplyMenuDialog(CarcardActivity.this);
                }
                actionDialog.setMode(2);
                actionDialog.setOnMenuClickListener(new ReplyMenuDialog.OnMenuClickListener() {
                    @Override
                    public void onMenuClick(View v, int position) {
                        switch (position) {
                            // Menu item 1 copies the message text to the clipboard as plain text
                            // with no label.
                            case 1:
                                ClipData clipData = ClipData.newPlainText(null, model.getContent());
                                clipboardManager.setPrimaryClip(clipData);
                                break;
                            // Menu item 3 reports the reply by pid. checkLoginWithCallback returns
                            // true when the user is already logged in, so the dialog opens
                            // directly. Otherwise the callback opens it once login succeeds.
                            case 3:
                                if (carCard != null) {
                                    if (LoginChecker.getInstance().checkLoginWithCallback(CarcardActivity.this, new LoginChecker.LoginCallback() {
                                        @Override
                                        public void success() {
                                            showReportDialog(model.getPid(), carCard.getTid(), null, null);
                                        }
                                    })) {
                                        showReportDialog(model.getPid(), carCard.getTid(), null, null);
                                    }
                                }
                                break;
                        }
                        actionDialog.dismiss();
                    }
                });
                actionDialog.show();
                return true;
            }
        });
    }

    private boolean isCardMissing() {
        return carCard == null;
    }

    private void sendReply(final String pid, final String hint) {
        // Same login pattern as reporting: start at once when logged in, or from the callback
        // after login. Every path passes 1000 as the last argument, the request code
        // onActivityResult checks for. A null pid means a new top-level message rather than a
        // reply to one.
        if (LoginChecker.getInstance().checkLoginWithCallback(this, new LoginChecker.LoginCallback() {
            @Override
            public void success() {
                SendTopicDialogActivity.start(
                        CarcardActivity.this,
                        carCard.getTid(),
                        carCard.getAuth_id(),
                        null,
                        pid,
                        hint,
                        0,
                        6,
                        1000);
            }
        })
                ) {
            SendTopicDialogActivity.start(
                    this,
                    carCard.getTid(),
                    carCard.getAuth_id(),
                    null,
                    pid,
                    hint,
                    0,
                    6,
                    1000);
        }
    }

    /**
     * The header's view fields are set only here, so fillCardInfo can use them only on pages that
     * created the header.
     */
    private void initHeaderView() {
        popularityView = (TextView) headerView.findViewById(R.id.person_coming_count);
        cardNoView = (TextView) headerView.findViewById(R.id.card_no);
        commentLayout = (CommentLayout) headerView.findViewById(R.id.card_comment);
        backgroundImage = (ImageView) headerView.findViewById(R.id.default_bg);

        cardNoView.setText(carNo);

        // The background image height is set to the screen width, which makes it square at full
        // width, for example 1080 by 1080 pixels.
        int screenWidth = DisplayUtils.getScreenSize(this).first;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) backgroundImage.getLayoutParams();
        layoutParams.height = screenWidth;
        backgroundImage.requestLayout();
    }

    /**
     * Message 1 is the send timeout scheduled by onActivityResult. If no success or fail broadcast
     * removes it within sixty seconds, the dialog becomes cancelable again and reports a network
     * timeout.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                progressDialog.setCancelable(true);
                progressDialog.showFail("网络超时");
            }
            return false;
        }
    });

    @Override
    public void onDestroy() {
        // Pending timeout messages are dropped so the handler does not touch the dialog after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        // draftId is set in onActivityResult when the reply screen returns without starting a
        // send. The stored draft is deleted when this page closes.
        if (-1 != draftId) {
            AppInitializer.getDraftManager().deleteDraft(draftId);
        }
        // The comment layout is detached from its parent before the activity finishes tearing
        // down.
        if (commentLayout != null && commentLayout.getParent() != null) {
            ((ViewGroup) commentLayout.getParent()).removeView(commentLayout);
        }
        super.onDestroy();
    }

    /**
     * carCard is the source of tid, auth id and owner flag for every action. While it is null,
     * clicks, likes and appeals return early.
     */
    private CarCardModel carCard;
    /**
     * Holds the whole fetched card response that the share model is built from. It stays null on
     * pages opened with a card model.
     */
    private JsonCarcardInfoModel.BisCarcardInfoModel cardInfo;
    private String carNo, authId, replyId;

    private TieBaSingleAdapter adapter;
    private PageAlertView alertView;
    private PullRefreshListView listView;
    private DisplayImageOptions imageOptions;
    private YFootView footView;
    private ClipboardManager clipboardManager;
    private ReplyMenuDialog actionDialog;
    private View headerView;
    private View loadingView, sendInputView;
    private TextView popularityView, cardNoView;
    private ImageView backgroundImage;
    /**
     * Cursor returned by the last page response and sent with the next request. Null requests the
     * first page.
     */
    private String pagePos;
    private CommentLayout commentLayout;
    /**
     * -1 means no draft is stored. onDestroy deletes any other value.
     */
    private int draftId = -1;
    /**
     * Guards fillImpressions, because fillCardInfo runs again each time a cached or fetched card
     * arrives.
     */
    private boolean impressionsAdded;

    private void fillCardInfo() {
        if (!isCardMissing()) {
            // A missing popularity is shown as "0".
            popularityView.setText(TextUtils.isEmpty(carCard.getPopularity()) ? "0" : carCard.getPopularity());

            // When the page was opened by auth id only, the plate comes from the fetched card and
            // fills both the header and the title.
            if (TextUtils.isEmpty(carNo)) {
                cardNoView.setText(carCard.getMakr_carno());
                getToolbar().setTitle(carCard.getMakr_carno() + "的汽车名片");
            }

            // Uses the first photo's URL, or an empty string when the card has no photo list or an
            // empty one.
            String imgUrl = "";
            if (carCard.getPhotos() == null) {
                imgUrl = "";
            } else if (carCard.getPhotos().getAll().isEmpty()) {
                imgUrl = "";
            } else {
                imgUrl = carCard.getPhotos().getAll().get(0).getUrl();
            }
            ImageLoader.getInstance().displayImage(imgUrl, backgroundImage, ImageOptions.create(R.drawable.personal_card_default));

            // The three impression slots must be added once, before setComments fills them.
            if (!impressionsAdded) {
                fillImpressions(commentLayout);
                impressionsAdded = true;
            }

            commentLayout.setComments(carCard);
            commentLayout.start2();

            // The adapter gets the owner flag of the card, so its row controls depend on whether
            // the viewer owns it.
            adapter.setAdmin(carCard.isSelf());
        }
    }

    /**
     * Adds exactly three slots to the comment layout, each a text label with a 30dp round avatar
     * over its left end. The label's 32dp left padding keeps the text clear of the avatar, and
     * each slot sits 20dp below the one before.
     */
    private void fillImpressions(CommentLayout commentLayout) {
        for (int i = 0; i < 3; i++) {
            RelativeLayout relativeLayout = new RelativeLayout(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, DensityUtils.dip2px(this, 20), 0, 0);
            relativeLayout.setLayoutParams(layoutParams);

            RoundedImageView headImage = new RoundedImageView(this);
            headImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            headImage.setOval(true);
            headImage.setBorderColor(Color.parseColor("#b2000000"));
            headImage.setBorderWidth(5f);

            int sizeImage = DensityUtils.dip2px(this, 30f);
            ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(sizeImage, sizeImage);
            headImage.setLayoutParams(params);

            RichTextView tv = new RichTextView(this);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setTextColor(Color.WHITE);

            tv.setMaxEms(10);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setPadding(DensityUtils.dip2px(this, 32), DensityUtils.dip2px(this, 3), DensityUtils.dip2px(this, 5), DensityUtils.dip2px(this, 3));
            tv.setBackgroundResource(R.drawable.shape_personal_impression_bg);
            tv.setSingleLine();

            RelativeLayout.LayoutParams r = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // -1 is RelativeLayout.TRUE, so the label is centred vertically in its slot.
            r.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            tv.setLayoutParams(r);

            relativeLayout.addView(tv);
            // The avatar is added after the label, so it is drawn on top of the label's left
            // padding.
            relativeLayout.addView(headImage);
            commentLayout.addView(relativeLayout);
        }
    }

    /**
     * Registers six actions. This override reacts to login success, reply sent and reply failed,
     * and returning true enables the receiver.
     */
    @Override
    protected boolean registerActions(IntentFilter filter) {
        filter.addAction("receiver_login_success");
        filter.addAction("action_send_reply_carcard_success");
        filter.addAction("action_send_reply_carcard_fail");
        filter.addAction("receiver_update_security_level");
        filter.addAction("action_card_add_info_success");
        filter.addAction("action_card_plate_success");
        return true;
    }

    @Override
    protected void onBroadcastReceived(Intent intent) {
        // After login, the first page is reloaded so per-user flags such as likes reflect the new
        // account.
        if ("receiver_login_success".equals(intent.getAction())) {
            pagePos = null;
            loadMessages();
        } else if ("action_send_reply_carcard_success".equals(intent.getAction())) {
            // A success broadcast cancels the pending timeout before anything else, so a late
            // timeout cannot overwrite the success tip.
            handler.removeCallbacksAndMessages(null);

            if (isCardMissing()) {
                return;
            }
            if (intent.getParcelableExtra("topics_model") instanceof ReplyToMeModel) {
                ReplyToMeModel model = intent.getParcelableExtra("topics_model");
                Bundle bundle = intent.getBundleExtra("reply_user_model");
                ReplyToMeModel quoteModel = intent.getParcelableExtra("reply_quote_model");
                if (model != null) {
                    // The new message is inserted at the divider position, which is the count of
                    // hot posts, so it lands at the top of the regular messages. Its quoted reply
                    // and any users in the bundle are merged in so the row can render.
                    adapter.getItems().add(adapter.getDividerPosition(), model);
                    if (quoteModel != null) {
                        adapter.putReply(model.getQuote_pid(), quoteModel);
                    }
                    if (bundle != null) {
                        Set<String> keys = bundle.keySet();
                        if (keys != null) {
                            for (String key : keys) {
                                adapter.getUserMap().put(key, (UserInfo) bundle.get(key));
                            }
                        }
                    }
                }
                if (adapter.getCount() > 0) {
                    alertView.hide();
                }
                adapter.notifyDataSetChanged();
                // Example: with one header and a divider of 3, the target list position is 4. If
                // the first visible item is fewer than 20 adapter rows down, the list
                // smooth-scrolls there, otherwise it jumps.
                int firstPos = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
                if (firstPos < 20) {
                    listView.smoothScrollToPosition(listView.getHeaderViewsCount() + adapter.getDividerPosition());
                } else {
                    listView.setSelection(listView.getHeaderViewsCount() + adapter.getDividerPosition());
                }

                progressDialog.setCancelable(true);
                progressDialog.showSuccess("发送成功");
            }
        } else if ("action_send_reply_carcard_fail".equals(intent.getAction())) {
            // The server message is shown when the broadcast carries one, otherwise a generic send
            // failure.
            String errorMsg = intent.getStringExtra("result_msg");
            handler.removeCallbacksAndMessages(null);

            progressDialog.setCancelable(true);
            if (TextUtils.isEmpty(errorMsg)) {
                progressDialog.showFail("发送失败");
            } else {
                progressDialog.showFail(errorMsg);
            }
        }
    }

    /**
     * The complaint dialog's item index plus one is the report type, so the first item sends type
     * 1. A non-empty pid reports that reply, otherwise the report goes by post, forum and user.
     */
    public void showReportDialog(final String pid, final String tid, final String fid, final String uid) {
        ComplaintDialogHelper.show(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int type = which + 1;
                if (!TextUtils.isEmpty(pid)) {
                    reportReplyById(pid, type);
                } else {
                    reportReplyByPost(tid, fid, uid, type);
                }
            }
        });
    }

    /**
     * Checks login itself. reportReplyById does not, since its only caller here has already passed
     * a login check.
     */
    private void reportReplyByPost(String tid, String fid, String uid, int type) {
        if (LoginChecker.getInstance().checkLogin(this)) {
            ForumApi.reportPost(tid, fid, uid, type, -1, new JsonHttpCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleResult((JsonBaseResult) response);
                }

                @Override
                public void onStart() {
                    if (progressDialog != null) {
                        progressDialog.showLoading("正在举报中...");
                    }
                }

                @Override
                public void onFinish() {
                    progressDialog.close();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                    progressDialog.showNetError();
                }

                public void handleResult(JsonBaseResult result) {
                    // Code 1 means success. Any other code shows the server's message.
                    if (result.getCode() == 1) {
                        progressDialog.showSuccess("举报成功");
                    } else {
                        progressDialog.showFail(result.getMsg());
                    }
                }
            });
        }
    }

    private void reportReplyById(String pid, int type) {
        CarCardApi2.reportReply(pid, type, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResult((JsonBaseResult) response);
            }

            @Override
            public void onStart() {
                if (progressDialog != null) {
                    progressDialog.showLoading("正在举报中...");
                }
            }

            @Override
            public void onFinish() {
                progressDialog.close();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                progressDialog.showNetError();
            }

            public void handleResult(JsonBaseResult result) {
                if (result.getCode() == 1) {
                    progressDialog.showSuccess("举报成功");
                } else {
                    progressDialog.showFail(result.getMsg());
                }
            }
        });
    }

    /**
     * Deletes through the forum API by tid and pid. On code 1 the row is marked deleted and
     * removed. An emptied list shows the white "leave a message" state, which is clickable and
     * opens a new message through onClick.
     */
    public void deleteReply(final ReplyToMeModel model) {
        ForumApi.deleteReply(this, model.getTid(), model.getPid(), new JsonHttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResult((JsonBaseResult) response);
            }

            @Override
            public void onStart() {
                progressDialog.showLoading("正在删除...");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                progressDialog.showNetError();
            }

            public void handleResult(JsonBaseResult result) {
                if (result.getCode() == 1) {
                    model.setType("1");
                    model.setContent("此回复已被删除");
                    adapter.getItems().remove(model);
                    adapter.notifyDataSetChanged();

                    if (adapter.getCount() == 0) {
                        alertView.showEmpty("给我留言吧", R.drawable.alert_carcard_words_empty);
                        alertView.setBackgroundColor(getResources().getColor(R.color.white));
                        alertView.setClickable(true);
                    } else {
                        alertView.hide();
                        alertView.setBackgroundColor(0);
                    }

                    progressDialog.showSuccess("删除成功");
                } else {
                    progressDialog.showFail(result.getMsg());
                }
            }
        });
    }

    /**
     * Owner path: same handling as deleteReply, but the request goes through the card API and
     * carries the page's authId.
     */
    public void deleteOwnReply(final ReplyToMeModel model) {
        CarCardApi2.deleteReply(authId, model.getTid(), model.getPid(), new JsonHttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResult((JsonBaseResult) response);
            }

            @Override
            public void onStart() {
                progressDialog.showLoading("正在删除...");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                progressDialog.showNetError();
            }

            public void handleResult(JsonBaseResult result) {
                if (result.getCode() == 1) {
                    model.setType("1");
                    model.setContent("此回复已被删除");
                    adapter.getItems().remove(model);
                    adapter.notifyDataSetChanged();

                    if (adapter.getCount() == 0) {
                        alertView.showEmpty("给我留言吧", R.drawable.alert_carcard_words_empty);
                        alertView.setBackgroundColor(getResources().getColor(R.color.white));
                        alertView.setClickable(true);
                    } else {
                        alertView.hide();
                        alertView.setBackgroundColor(0);
                    }

                    progressDialog.showSuccess("删除成功");
                } else {
                    progressDialog.showFail(result.getMsg());
                }
            }
        });
    }

    /**
     * Type 0 deletes and type 1 bans, and the reason may be null. For a ban the row stays with
     * placeholder text and the author's local flag set. For a delete the row is removed and the
     * empty state is rechecked.
     */
    private void manageReply(final ReplyToMeModel model, final int type, final UserInfo userInfo, String reason) {
        if (model != null) {
            ForumApi.manageReply(this, model.getTid(), model.getPid(), type, reason, new JsonHttpCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleResult((JsonBaseResult) response);
                }

                @Override
                public void onStart() {
                    progressDialog.showLoading("正在删除...");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                    progressDialog.showNetError();
                }

                public void handleResult(JsonBaseResult result) {
                    if (result.getCode() == 1) {
                        model.setType("1");
                        if (type == 1) {
                            model.setContent("此用户被关小黑屋中");
                            userInfo.setIs_ban(1);
                        } else {
                            model.setType("1");
                            adapter.getItems().remove(model);
                            model.setContent("此回复已被删除");
                            if (adapter.getCount() == 0) {
                                alertView.showEmpty("给我留言吧", R.drawable.alert_carcard_words_empty);
                                alertView.setBackgroundColor(getResources().getColor(R.color.white));
                                alertView.setClickable(true);
                            } else {
                                alertView.hide();
                                alertView.setBackgroundColor(0);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        progressDialog.showSuccess("操作成功");
                    } else {
                        progressDialog.showFail(result.getMsg());
                    }
                }
            });
        }
    }

    /**
     * A null user shows a toast and sends nothing. On success the row's type is set to "1" and the
     * user's ban flag is cleared, so the manage sheet offers banning again.
     */
    public void unbanUser(final ReplyToMeModel model, final UserInfo userInfo) {
        if (userInfo == null) {
            ToastUtils.show(this, "无法操作");
            return;
        }
        ForumApi.unbanUser(this, userInfo.getUid(), null, "前台操作", new JsonHttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResult((JsonBaseResult) response);
            }

            @Override
            public void onStart() {
                progressDialog.showLoading("正在提交...");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                progressDialog.showNetError();
            }

            public void handleResult(JsonBaseResult result) {
                if (result.getCode() == 1) {
                    if (model != null) {
                        model.setType("1");
                        adapter.notifyDataSetChanged();
                    }
                    userInfo.setIs_ban(0);
                    progressDialog.showSuccess("操作成功");
                } else {
                    progressDialog.showFail(result.getMsg());
                }
            }
        });
    }

    /**
     * With readCache, a cached card with code 1 is shown and used to load messages at once. The
     * network request always follows, and on success it refreshes the card and loads messages
     * again.
     */
    private void loadCardInfo(boolean readCache) {
        if (readCache) {
            CacheResult stringCache = CarCardApi2.readCache(JsonCarcardInfoModel.class, "cache_key_car_card_info" + authId);
            if (stringCache.hasData()) {
                if (((JsonCarcardInfoModel) stringCache.getData()).getCode() == 1) {
                    cardInfo = ((JsonCarcardInfoModel) stringCache.getData()).getData();
                    if (cardInfo != null) {
                        carCard = cardInfo.getCard();
                    }
                    if (carCard != null) {
                        // authId is replaced by the card's own id, so later message, delete and
                        // cache calls use the id the server returned, even when the page was
                        // opened by plate only.
                        authId = carCard.getAuth_id();
                        fillCardInfo();
                        loadMessages();
                    }
                }
            }
        }
        CarCardApi2.getCardInfo(authId, carNo, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleInfo((JsonCarcardInfoModel) response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failure shows the network-error alert only when no messages are listed yet.
                // Loading is hidden either way.
                if (adapter.getCount() == 0) {
                    alertView.showNetError();
                    alertView.setClickable(false);
                }
                loadingView.setVisibility(View.GONE);
            }

            public void handleInfo(JsonCarcardInfoModel result) {
                // A non-1 code only hides loading. The card stays whatever it was before, possibly
                // the cached one.
                if (result.getCode() != 1) {
                    loadingView.setVisibility(View.GONE);
                } else {
                    cardInfo = result.getData();
                    if (cardInfo != null) {
                        carCard = cardInfo.getCard();
                    }
                    if (carCard != null) {
                        authId = carCard.getAuth_id();
                        fillCardInfo();
                        loadMessages();
                    }
                }
            }
        });
    }

    private void loadMessages() {
        // The cursor used for this request is kept, so the response is judged by the page it asked
        // for even if a refresh resets pagePos in the meantime.
        final String requestPos = pagePos;
        CarCardApi2.getCardMessages(authId, 20, pagePos, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleMessages((JsonCarcardMsgModel) response);
            }

            @Override
            public void onFinish() {
                // Runs after success or failure, ending both the first-load spinner and any
                // pull-to-refresh.
                loadingView.setVisibility(View.GONE);
                listView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                if (adapter.getCount() == 0) {
                    alertView.showNetError();
                    alertView.setClickable(false);
                } else if (adapter.getCount() % 20 == 0) {
                    footView.showMessage("点击重新加载", true);
                }
            }

            public void handleMessages(JsonCarcardMsgModel result) {
                if (result.getCode() != 1) {
                    ToastUtils.show(CarcardActivity.this, result.getMsg());
                } else {
                    JsonCarcardMsgModel.Data data = result.getData();
                    // Missing data, hot or list sections are replaced with empty objects so the
                    // merging below needs no null checks.
                    data = data == null ? new JsonCarcardMsgModel.Data() : data;
                    JsonCarcardMsgModel.BisCarcardMsgModel hot = data.getHot();
                    hot = hot == null ? new JsonCarcardMsgModel.BisCarcardMsgModel() : hot;
                    JsonCarcardMsgModel.BisCarcardMsgModel bisTopic = data.getList();
                    bisTopic = bisTopic == null ? new JsonCarcardMsgModel.BisCarcardMsgModel() : bisTopic;
                    Map<String, UserInfo> userList = data.getUser();

                    List<ReplyToMeModel> topics = new ArrayList<>();
                    Map<String, ReplyToMeModel> replys = new HashMap<>();
                    if (carCard != null) {
                        adapter.setAdmin(carCard.isSelf());
                    }
                    // Only a first-page response clears the adapter and prepends the hot posts.
                    // The divider is set to their count, for example 3, and new messages are
                    // inserted at that index.
                    if (requestPos == null) {
                        adapter.clear();
                        if (hot.getPost() != null) {
                            topics.addAll(hot.getPost());
                            adapter.setDividerPosition(hot.getPost().size());
                        }
                        if (hot.getQuote() != null) {
                            replys.putAll(hot.getQuote());
                        }
                    }
                    if (bisTopic.getPost() != null) {
                        topics.addAll(bisTopic.getPost());
                    }
                    if (bisTopic.getQuote() != null) {
                        replys.putAll(bisTopic.getQuote());
                    }
                    // An empty first page shows the clickable "leave a message" state. Empty later
                    // pages just hide the alert.
                    if (requestPos == null && (topics == null || topics.size() == 0)) {
                        alertView.showEmpty("给我留言吧", R.drawable.alert_carcard_words_empty);
                        alertView.setBackgroundColor(getResources().getColor(R.color.white));
                        alertView.setClickable(true);
                    } else {
                        alertView.hide();
                        alertView.setBackgroundColor(0);
                    }
                    // The count includes the hot posts on the first page, so 3 hot plus 17 regular
                    // posts makes 20 and still shows "more".
                    if (topics != null && topics.size() >= 20) {
                        footView.showMore(false);
                    } else {
                        footView.showNoMore();
                    }
                    if (topics != null) {
                        adapter.addItems(topics);
                    }
                    if (replys != null) {
                        adapter.addReplies(replys);
                    }
                    if (userList != null) {
                        adapter.addUserInfos(userList);
                    }

                    adapter.notifyDataSetChanged();
                    // On the first page, a reply id from the intent is searched among the loaded
                    // rows. The selection is posted so it runs after the list has laid out its new
                    // rows, and the offset by the header count maps adapter index to list
                    // position.
                    if (requestPos == null && !TextUtils.isEmpty(replyId)) {
                        for (int i = 0; i < adapter.getCount(); i++) {
                            ReplyToMeModel model = adapter.getItem(i);
                            if (replyId.equals(model.getPid())) {
                                final int index = listView.getHeaderViewsCount() + i;

                                listView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listView.requestFocus();
                                        listView.setSelection(index);
                                    }
                                });

                                break;
                            }
                        }
                    }
                    // The server's cursor becomes the position for the next "load more".
                    pagePos = data.getPos();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Without a card there is no tid or auth id for a message, so taps are ignored.
        if (isCardMissing()) {
            return;
        }
        if (v == alertView) {
            sendReply(null, "留言");
        } else if (v == sendInputView) {
            sendReply(null, "留言");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    ReplyToMeModel selectedReply;

    /**
     * Any non-1 code other than 18 shows the server's message. Code 18 only redraws the list.
     */
    private void cancelAdmire(String pid, String tid) {
        ForumApi.admire(this, pid, tid, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResult((JsonBaseResult) response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                progressDialog.showNetError();
            }

            public void handleResult(JsonBaseResult result) {
                if (result.getCode() != 1) {
                    if (result.getCode() == 18) {
                        adapter.notifyDataSetChanged();
                    } else {
                        progressDialog.showFail(result.getMsg());
                    }
                }
            }
        });
    }

    private void admireReply(String pid, String tid) {
        ForumApi.cancelAdmire(this, pid, tid, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResult((JsonBaseResult) response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                progressDialog.showNetError();
            }

            // Only failures are reported. The local like state was already changed by the
            // animation handler.
            public void handleResult(JsonBaseResult result) {
                if (result.getCode() != 1) {
                    progressDialog.showFail(result.getMsg());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code that sendReply passes to the reply screen.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            if (data != null) {
                // When the reply screen reports that sending started, the page shows a
                // non-cancelable "sending" dialog and arms a 60 * 1000 = 60000 ms timeout. The
                // success or fail broadcast later cancels the timeout. Otherwise the returned
                // draft id, default -1, is kept for onDestroy.
                if (data.getBooleanExtra("result_tag_car_card_reply_start", false)) {
                    handler.sendEmptyMessageDelayed(1, 60 * 1000);
                    progressDialog.setCancelable(false);
                    progressDialog.showLoading("发送中..");
                } else {
                    draftId = data.getIntExtra("result_tag_car_card_draft_id", -1);
                }
            }
        }
    }

}
