/*
 * Shows a ranking list of users or clubs, picked by the sort type the launching intent passes in,
 * with a header card for the viewer's own rank and a menu to share the board or open its rules
 * page. initView reads the intent extras, sets the title and rules link, builds the header and
 * list, and then starts the loads. Page 1 of the ranking fills the adapter, shows the list and
 * hides the loading tip. showMyRank fills the shared header views from either the club rank (type
 * 1) or the member rank (types 2 and 3). The share listener, the lazily built action sheet and the
 * header container hold the screen state between these calls.
 */
package cn.branonex.dratetia.ui.forum.sort;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.common.share.ShareHelper;
import cn.branonex.dratetia.common.share.SharePlatform;
import cn.branonex.dratetia.common.share.ShareReporter;
import com.dratetia.clshare.share.ShareType;
import cn.branonex.dratetia.common.share.ShareCallback.ShareListener;
import cn.branonex.dratetia.common.share.provider.WebShareProvider;
import cn.branonex.dratetia.model.forum.ForumModel;
import cn.branonex.dratetia.model.forum.JsonForumModel;
import cn.branonex.dratetia.model.sort.JsonSortForumRankResult;
import cn.branonex.dratetia.model.sort.JsonSortMyRankResult;
import cn.branonex.dratetia.model.sort.JsonSortUserResult;
import cn.branonex.dratetia.model.sort.SortUserModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumMainAreaActivity;
import cn.branonex.dratetia.ui.forum.utils.ForumListCallback;
import cn.branonex.dratetia.ui.forum.utils.ImageOptions;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import cn.branonex.dratetia.ui.forum.widget.LoadingDataTipsView;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.utils.BitmapUtils2;
import com.dratetia.support.clutils.utils.DensityUtils;
import cn.branonex.dratetia.utils.StorageUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.account.AccountUtils;
import cn.branonex.dratetia.widget.PersonHeadImageView;
import cn.branonex.dratetia.widget.dialog.ActionSheetDialog;
import cn.branonex.dratetia.widget.dialog.ActionSheetItem;
import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;

import com.client.http.cache.CacheResult;
import com.net.http.client.callback.JsonHttpCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for one of three boards chosen by sortType: 1 ranks clubs, 2 ranks members of the forum
 * in forumId, and 3 is a board requested with forum id "0". The header card, title, rules link and
 * share path all branch on this value.
 */
@Deprecated
public class SortUserListActivity extends BaseActivity {

    /**
     * Set by saveRankImage and set to null when writing the capture throws; the type 3 share path
     * checks it before sharing the image.
     */
    private File imageFile;

    private PullRefreshListView listView;
    private View topHeadView;

    /**
     * Chosen in initView from sortType; it is the link in every share and the page the rules item
     * opens. A sortType other than 1, 2 or 3 leaves it null.
     */
    private String rankUrl;
    private LoadingDataTipsView loadingTips;
    private SortUserAdapter adapter;
    private View headView;

    private PersonHeadImageView avatarImage;
    private TextView nameText, descText, rankText, scoreText, topDiffText;
    private View scoreLayout, divider;
    private TextView rankLabel, mileageLabel, gapLabel;
    private View gapView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sort_user_list;
    }

    private String forumId;

    private int sortType;
    private boolean isMember;

    /**
     * Club rank taken only from page 1 of the club ranking response.
     */
    private SortUserModel forumMyRank;

    /**
     * Viewer's rank, stored when the my-rank request answers with code 1.
     */
    private SortUserModel memberMyRank;

    private ShareHelper shareHelper;

    /**
     * Filled from the cached or fetched forum info by loadForumInfo.
     */
    private String forumName;

    @Override
    protected void initView() {

        // All three extras are read before initHeadView and the adapter are built, because both
        // depend on sortType; a missing sort extra means the member board, type 2.
        forumId = getIntent().getStringExtra("f_model_id");
        sortType = getIntent().getIntExtra("sort_handle_type", 2);
        isMember = getIntent().getBooleanExtra("sort_is_member", false);
        shareHelper = new ShareHelper(this, ShareType.SHARE_TYPE_RANK);
        // For the TYPE_CHEYOU platform the listener shows its own success tip and reports with
        // flag 1, and it shows nothing for start, fail or cancel. All other platforms drive the
        // loading, success, fail and cancel states of tipsDialog and report success with flag 0.
        shareHelper.setShareListener(new ShareListener() {

            @Override
            public void shareSuccess(SharePlatform platform) {

                if (platform == SharePlatform.TYPE_CHEYOU) {
                    tipsDialog.showTips("分享成功", R.drawable.widget_tips_dialog_success_icon);
                    ShareReporter.reportShareLegacy(SortUserListActivity.this, ShareType.SHARE_TYPE_RANK, 1, null, null);
                } else {
                    tipsDialog.showSuccess("分享成功");
                    ShareReporter.reportShareLegacy(SortUserListActivity.this, ShareType.SHARE_TYPE_RANK, 0, null, null);

                }

            }

            @Override
            public void shareFail(SharePlatform platform) {

                if (platform != SharePlatform.TYPE_CHEYOU) {
                    tipsDialog.showFail("分享失败");
                }

            }

            @Override
            public void shareCancel(SharePlatform platform) {

                if (platform != SharePlatform.TYPE_CHEYOU) {
                    tipsDialog.cancel();
                }
            }

            @Override
            public void shareStart(SharePlatform platform) {

                if (platform != SharePlatform.TYPE_CHEYOU) {
                    tipsDialog.showLoading("准备分享..");
                }

            }
        });
        // Title and rankUrl follow sortType; for any other value the title is left as it is and
        // rankUrl stays null.
        if (sortType == 1) {
            getTitleBar().setTitle("车轮会TOP50");
            rankUrl = "http://picture.rankpage.example/play30600/top_clh.html#plate";
        } else if (sortType == 2) {
            getTitleBar().setTitle("成员排行榜");
            rankUrl = "http://picture.rankpage.example/play30600/top.html";
        } else if (sortType == 3) {
            getTitleBar().setTitle("车友TOP50");
            rankUrl = "http://picture.rankpage.example/play30600/top_cy.html";
        }
        setBackNavigation();
        getTitleBar().inflateMenu(R.menu.sort_user_list_menu);
        getTitleBar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The menu does nothing until the adapter holds at least one row, so the user
                // cannot share an empty board. The handler returns false on every path.
                if (menuItem.getItemId() == R.id.menu_more && adapter.getCount() != 0) {
                    // The action sheet is built once and reused. Its listener reads sortType,
                    // which is set only in initView, so a cached dialog never goes stale.
                    if (moreDialog == null) {
                        List<ActionSheetItem> items = new ArrayList<ActionSheetItem>();
                        ActionSheetItem shareItem = new ActionSheetItem();
                        shareItem.setText("分享");
                        ActionSheetItem detailItem = new ActionSheetItem();
                        detailItem.setText("查看排名规则");
                        items.add(shareItem);
                        items.add(detailItem);

                        moreDialog = new ActionSheetDialog(SortUserListActivity.this, items);
                        moreDialog.setActionListener(new ActionSheetDialog.ActionDialogListener() {

                            @Override
                            public void onClickPb(int index) {
                                switch (index) {
                                case 0:
                                    // 分享操作
                                    if (sortType == 1) {

                                        // Types 1 and 2 share a web card whose description is
                                        // whatever descText shows at that moment, so the result
                                        // depends on the header text that showMyRank or loadMyRank
                                        // last wrote.
                                        shareHelper.setShareInfo(new WebShareProvider(null, "车轮会TOP50", descText.getText().toString(), rankUrl));
                                        shareHelper.share();
                                    } else if (sortType == 2) {

                                        shareHelper.setShareInfo(new WebShareProvider(null, "成员排行榜", descText.getText().toString(), rankUrl));
                                        shareHelper.share();
                                    } else if (sortType == 3) {
                                        // Type 3 shares a picture of the list instead:
                                        // saveRankImage writes it and leaves imageFile null when
                                        // writing fails, and a missing file also ends in a failure
                                        // toast.
                                        saveRankImage(listView);
                                        if (imageFile == null || !imageFile.exists()) {
                                            ToastUtils.show(SortUserListActivity.this, "分享失败");
                                        } else {
                                            shareHelper.setShareInfo(new WebShareProvider(imageFile.getAbsolutePath(), "车友TOP50", null, rankUrl));
                                            shareHelper.share();
                                        }
                                    }

                                    break;
                                case 1:

                                    // The rules item opens the same rankUrl that the share uses,
                                    // in the in-app browser.
                                    Intent browse = new Intent(SortUserListActivity.this, CommonBrowserActivity.class);
                                    browse.putExtra("news_url", rankUrl);
                                    startActivity(browse);

                                    break;

                                default:
                                    break;
                                }
                                // The sheet closes after any choice, including an index it does
                                // not handle.
                                moreDialog.dismiss();
                            }
                        });
                    }
                    moreDialog.show();
                }
                return false;
            }
        });

        // initHeadView needs sortType to pick the avatar size and labels, so it runs after the
        // extras are read and before any load can call showMyRank.
        initHeadView();
        listView = (PullRefreshListView) findViewById(R.id.sort_user_list);
        loadingTips = (LoadingDataTipsView) findViewById(R.id.loading_tips);
        // headView never goes into the list directly. It is added to and removed from this
        // container, which stays the list's single header, so the header slot is fixed while the
        // card comes and goes.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerContainer = new LinearLayout(this);
        headerContainer.setLayoutParams(layoutParams);
        listView.addHeaderView(headerContainer);
        // Pull-to-refresh and load-more start off; onLoadStatus turns load-more back on for some
        // result codes.
        listView.setHeadPullEnabled(false);
        listView.setmEnableDownLoad(false);
        adapter = new SortUserAdapter(this, sortType);
        listView.setAdapter(adapter);
        // The list stays hidden until page 1 returns rows; until then loadingTips covers the
        // screen.
        listView.setVisibility(View.GONE);
        loadForumInfo();
        // Club boards skip the my-rank request because their own-rank card comes with page 1 of
        // the club ranking.
        if (sortType != 1) {
            loadMyRank();
        }
        loadData(1);
    }

    private void initHeadView() {
        headView = getLayoutInflater().inflate(R.layout.headview_sort_user, null);
        topHeadView = headView.findViewById(R.id.top_head_view);
        avatarImage = (PersonHeadImageView) headView.findViewById(R.id.uimg);
        nameText = (TextView) headView.findViewById(R.id.uname);
        descText = (TextView) headView.findViewById(R.id.desc_tv);

        rankText = (TextView) headView.findViewById(R.id.sort_pai_ming);
        scoreText = (TextView) headView.findViewById(R.id.sort_li_c);
        topDiffText = (TextView) headView.findViewById(R.id.sort_cha_zhi);
        scoreLayout = headView.findViewById(R.id.horizon_layout);
        divider = headView.findViewById(R.id.line);
        gapView = headView.findViewById(R.id.cha_zhi_view);
        rankLabel = (TextView) headView.findViewById(R.id.sort_pm_label);
        mileageLabel = (TextView) headView.findViewById(R.id.sort_lc_label);
        gapLabel = (TextView) headView.findViewById(R.id.sort_cz_label);
        rankLabel.setText("排名");
        gapLabel.setText("离上榜差");
        // Club cards label the score as yesterday's mileage and use a 70dp avatar; member cards
        // use weekly mileage and a 60dp avatar. Both sizes go through DensityUtils.dip2px.
        if (sortType == 1) {
            mileageLabel.setText("昨天里程");

            ViewGroup.LayoutParams layoutParams = avatarImage.getLayoutParams();
            layoutParams.width = DensityUtils.dip2px(this, 70.0F);
            layoutParams.height = DensityUtils.dip2px(this, 70.0F);
            avatarImage.setLayoutParams(layoutParams);
        } else {
            mileageLabel.setText("周里程");
            ViewGroup.LayoutParams layoutParams = avatarImage.getLayoutParams();
            layoutParams.width = DensityUtils.dip2px(this, 60.0F);
            layoutParams.height = DensityUtils.dip2px(this, 60.0F);
            avatarImage.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Fills the shared header views for the current sortType. Type 1 uses the club's name and
     * picture from rankModel and removes the card when rankModel is null. Other types show the
     * signed-in account's avatar and nickname with the model's numbers, or only the no-rank
     * message when rankModel is null.
     */
    private void showMyRank(final SortUserModel rankModel) {

        if (sortType == 1) {

            if (rankModel != null) {

                addHeadView();
                headView.setVisibility(View.VISIBLE);
                nameText.setText(NumberUtils.nullToEmpty(rankModel.getName()));
                avatarImage.setOval(false);
                avatarImage.loadAvatar(rankModel.getPicture(), false);

                // The gap row appears only for ranks past 50. For example, rank "57" gives 7 > 0,
                // so the row shows top_need; rank "50" gives 0, so the row is hidden.
                if (NumberUtils.parseLong(rankModel.getRank()) - 50 > 0) {
                    gapView.setVisibility(View.VISIBLE);
                    topDiffText.setText(String.valueOf(rankModel.getTop_need()));
                } else {
                    gapView.setVisibility(View.GONE);
                }
                rankText.setText(NumberUtils.nullToEmpty(rankModel.getRank()));
                scoreText.setText(NumberUtils.nullToEmpty(rankModel.getScore()));
                adapter.showScoreChange(scoreText, rankModel.getScore(), rankModel.getScore_change(), "");

                // An empty or "0" score counts as unranked: the score row and divider are hidden
                // and the no-rank prompt is shown.
                if (!TextUtils.isEmpty(rankModel.getScore()) && !"0".equals(rankModel.getScore())) {
                    scoreLayout.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    // The sign of rank_change picks the message. "3" reports a rise of 3, "0" the
                    // steady message, and "-2" a drop, printed as 2 through Math.abs.
                    long rankChange = NumberUtils.parseSignedLong(rankModel.getRank_change());
                    if (rankChange > 0) {
                        descText.setText(String.format("恭喜啦，你的车轮会排名上升了%s名！", rankChange));
                    } else if (rankChange == 0) {
                        descText.setText("你的车轮会排名很稳定，要继续保持哦！");
                    } else {
                        descText.setText(String.format("你的车轮会排名下降了%s名，要再接再厉啊！", Math.abs(rankChange)));
                    }
                } else {
                    descText.setText("你担任会长的车轮会还没有排名，赶紧去发表话题吧");
                    scoreLayout.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                }

            } else {
                removeHeadView();
                headView.setVisibility(View.GONE);
            }

            // This click handler is set on both branches and opens the club page for the fid of
            // the captured rankModel.
            topHeadView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    ForumMainAreaActivity.start(v.getContext(), rankModel.getFid());

                }
            });
        } else {
            if (rankModel != null) {
                // Only on the member board, and only when is_join is 1, does this path add the
                // card; type 3 adds it in loadMyRank before its request.
                if (sortType == 2 && rankModel.getIs_join() == 1) {
                    addHeadView();
                }
                if (NumberUtils.parseLong(rankModel.getRank()) - 50 > 0) {
                    gapView.setVisibility(View.VISIBLE);
                    topDiffText.setText(String.valueOf(rankModel.getTop_need()));
                } else {
                    gapView.setVisibility(View.GONE);
                }
                rankText.setText(NumberUtils.nullToEmpty(rankModel.getRank()));
                scoreText.setText(NumberUtils.nullToEmpty(rankModel.getScore()));
                adapter.showScoreChange(scoreText, rankModel.getScore(), rankModel.getScore_change(), "");

                // The person shown is always the signed-in account, read from AccountUtils, not
                // from rankModel.
                avatarImage.loadAvatar(AccountUtils.getString(this, AccountUtils.KEY_AVATAR), AccountUtils.getAuthType(this) == 1);
                nameText.setText(NumberUtils.nullToEmpty(AccountUtils.getString(this, AccountUtils.KEY_NICK)));

                if (!TextUtils.isEmpty(rankModel.getScore()) && !"0".equals(rankModel.getScore())) {
                    scoreLayout.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);

                    // rank minus rank_change at or below zero gets the growth message. For
                    // example, rank 5 with change 8 gives -3, so the growth text shows; rank 20
                    // with change 3 gives 17, so the rise-by-3 text shows.
                    if (NumberUtils.parseLong(rankModel.getRank()) - NumberUtils.parseLong(rankModel.getRank_change()) <= 0) {
                        descText.setText("你的成长大家有目共睹，要继续保持哦！");
                    } else {
                        long rankChange = NumberUtils.parseSignedLong(rankModel.getRank_change());
                        if (rankChange > 0) {
                            descText.setText(String.format("恭喜啦，你的排名上升了%s名！", rankChange));
                        } else if (rankChange == 0) {
                            descText.setText("你的排名很稳定，要继续保持哦！");
                        } else {

                            descText.setText(String.format("你的排名下降了%s名，要再接再厉啊！", Math.abs(rankChange)));
                        }
                    }
                } else {
                    descText.setText("你还没有排名，赶紧去发表话题吧");
                    scoreLayout.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                }

            } else {

                descText.setText("你还没有排名，赶紧去发表话题吧");
                scoreLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);

            }

            topHeadView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Tapping the member card opens the viewer's own profile, and only while
                    // signed in.
                    if (AccountUtils.isLogin(v.getContext())) {
                        PersonCenterActivity.launch(v.getContext(), AccountUtils.getUid(v.getContext()));
                    }

                }
            });
        }

    }

    /**
     * Routes a page request by board: club ranking for type 1, user ranking with forum "0" for
     * type 3, and with forumId for type 2. Other sort types load nothing.
     */
    private void loadData(final int page) {
        if (sortType == 1) {
            loadForumRank(page);
        } else if (sortType == 3) {
            loadSortUsers("0", page);
        } else if (sortType == 2) {
            loadSortUsers(forumId, page);
        }
    }

    private void loadSortUsers(final String fid, final int page) {
        // A response with no rows adds nothing. The first non-empty page also reveals the list and
        // hides the loading tip.
        ForumApi.getUserRank(fid, new ForumListCallback<JsonSortUserResult>(50) {

            @Override
            public void onLoadSuccess(JsonSortUserResult data) {
                if (data.getData() == null || data.getData() == null || data.getData().size() == 0) {

                } else {
                    adapter.appendData(data.getData());
                    if (page == 1) {
                        listView.setVisibility(View.VISIBLE);
                        loadingTips.hide();
                    }
                }
            }

            @Override
            public void onLoadStatus(int errCode, JsonSortUserResult data) {
                // Result codes 7 and 96 turn load-more off, and codes 8 and 16 turn it on. On page
                // 1, code 96 shows the empty-ranking tip and code 16 shows the network error tip.
                // Any other code leaves the list as it is.
                switch (errCode) {
                case 7:
                    listView.setmEnableDownLoad(false);
                    break;

                case 96:
                    listView.setmEnableDownLoad(false);
                    if (page == 1) {
                        loadingTips.showNoData("还没有排名");
                    }
                    break;

                case 8:
                    listView.setmEnableDownLoad(true);
                    break;
                case 16:
                    listView.setmEnableDownLoad(true);
                    if (page == 1) {
                        loadingTips.showNetError();
                    }
                    break;
                }
            }

        });
    }

    private void loadForumRank(final int page) {
        ForumApi.getForumRank(new ForumListCallback<JsonSortForumRankResult>(50) {

            @Override
            public void onLoadSuccess(JsonSortForumRankResult data) {
                // The response object must be present before either the list rows or the club's
                // own rank are read.
                if (data.getData() == null) {

                } else {
                    if (data.getListData() == null || data.getListData().size() == 0) {

                    } else {
                        adapter.appendData(data.getListData());
                        if (page == 1) {
                            listView.setVisibility(View.VISIBLE);
                            loadingTips.hide();
                        }
                    }
                    // The club's own rank is read only from page 1 and kept in forumMyRank.
                    if (page == 1 && data.getData() != null && data.getData().getMy() != null) {
                        forumMyRank = data.getData().getMy();
                        showMyRank(forumMyRank);
                    }
                }
            }

            @Override
            public void onLoadStatus(int errCode, JsonSortForumRankResult data) {
                // Same code handling as the user ranking: 7 and 96 stop load-more, 8 and 16 allow
                // it, and page 1 gets the empty or network tip.
                switch (errCode) {
                case 7:
                    listView.setmEnableDownLoad(false);
                    break;

                case 96:
                    listView.setmEnableDownLoad(false);
                    if (page == 1) {
                        loadingTips.showNoData("还没有排名");
                    }
                    break;

                case 8:
                    listView.setmEnableDownLoad(true);
                    break;
                case 16:
                    listView.setmEnableDownLoad(true);
                    if (page == 1) {
                        loadingTips.showNetError();
                    }
                    break;
                }
            }

        });

    }

    /**
     * Does nothing on the club board. For a viewer who is not signed in it only removes the card.
     * Otherwise type 3 adds the card before the request, and the request uses forum "0" for type 3
     * and forumId for type 2.
     */
    public void loadMyRank() {

        if (sortType != 1) {
            if (!AccountUtils.isLogin(this)) {
                removeHeadView();
            } else {
                if (sortType == 3) {
                    addHeadView();
                }
                ForumApi.getMyRank(sortType == 3 ? "0" : forumId, new JsonHttpCallback<JsonSortMyRankResult>() {

                    @Override
                    public void onSuccess(JsonSortMyRankResult t) {
                        // Code 1 stores the rank in memberMyRank. Any other code hides
                        // the score row and shows the server message under the account's own
                        // avatar and nickname.
                        if (t.getCode() == 1) {
                            memberMyRank = t.getData();
                            showMyRank(t.getData());
                        } else {
                            // Another response code hides the score row and divider, shows the
                            // signed-in account's avatar and nickname, and shows the server
                            // message, or an empty string through nullToEmpty.
                            scoreLayout.setVisibility(View.GONE);
                            divider.setVisibility(View.GONE);

                            avatarImage.loadAvatar(AccountUtils.getString(SortUserListActivity.this, AccountUtils.KEY_AVATAR),
                                    AccountUtils.getAuthType(SortUserListActivity.this) == 1);
                            nameText.setText(NumberUtils.nullToEmpty(AccountUtils.getString(SortUserListActivity.this, AccountUtils.KEY_NICK)));

                            descText.setText(NumberUtils.nullToEmpty(t.getMsg()));

                        }
                    }
                });
            }
        }

    }

    @Override
    protected void onDestroy() {

        // The share helper is released before the superclass teardown.
        if (shareHelper != null) {
            shareHelper.release();
        }
        super.onDestroy();
    }

    /**
     * Both null checks guard calls made before initView has built the views; the membership check
     * keeps the card from being added to the container twice.
     */
    private void addHeadView() {
        if (listView != null) {
            if (headView != null) {
                if (!isHeadViewAdded(headView)) {
                    headerContainer.addView(headView);
                }
            }
        }
    }

    /**
     * Removes the card only when it is currently inside the container, so calling this with no
     * card shown does nothing.
     */
    private void removeHeadView() {
        if (listView != null) {
            if (headView != null) {
                if (isHeadViewAdded(headView)) {
                    headerContainer.removeView(headView);
                }
            }
        }
    }

    /**
     * 保存排行图片
     */
    private void saveRankImage(View capture) {
        // The image always goes to rank.jpg in the share directory, replacing the previous
        // capture.
        imageFile = new File(StorageUtils.getShareDir(this), "rank.jpg");
        // Turning on the drawing cache lets getDrawingCache below return a bitmap of the view.
        capture.setDrawingCacheEnabled(true);
        try {
            // Opening and closing a stream creates the file, or cuts an existing one to zero
            // length, before the merged bitmap is written into it.
            new FileOutputStream(imageFile).close();
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            Bitmap cache = capture.getDrawingCache();
            Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.rank_share_bg);
            Bitmap top = BitmapFactory.decodeResource(getResources(), R.drawable.rank_share_top);
            // The view capture and the top banner bitmap are merged and written into imageFile by
            // BitmapUtils2.
            BitmapUtils2.mergeAndSave(cache, top, imageFile);

        } catch (Exception e) {
            // Any exception nulls imageFile, which the share menu reads as a failed capture.
            e.printStackTrace();
            imageFile = null;
        }
    }

    /**
     * Checks by identity among the container's direct children whether the card is one of them; a
     * null container counts as not added.
     */
    private boolean isHeadViewAdded(View headView) {
        boolean ret = false;
        if (headerContainer != null) {
            int count = headerContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                if (headerContainer.getChildAt(i) == headView) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Created in initView before any add or remove call can reach it.
     */
    private LinearLayout headerContainer;

    private ActionSheetDialog moreDialog;

    public void loadForumInfo() {
        final String uid = AccountUtils.getUid(this);
        // The cache key is the fixed prefix plus forumId, and 10*60*1000 ms (ten minutes) is
        // passed with it. A cached entry is used directly and no request is made.
        CacheResult<JsonForumModel> cacheResult = ForumApi.getCache(JsonForumModel.class, "cache_base_key_bar_info" + forumId, 10 * 60 * 1000L);

        if (cacheResult.hasCache()) {
            // 取缓存
            JsonForumModel data = cacheResult.getData();
            ForumModel info = data.getData();
            if (info != null) {
                forumName = info.getName();
            }
        } else {
            // Without a cached entry the forum info is fetched, and forumName changes only when
            // the response has code 1 and carries data.
            ForumApi.getForumInfo(this, forumId, uid, new JsonHttpCallback<JsonForumModel>() {

                @Override
                public void onSuccess(JsonForumModel t) {

                    if (t.getCode() == 1 && t.getData() != null) {
                        ForumModel info = t.getData();
                        forumName = info.getName();
                    }

                }
            });
        }

    }

}
