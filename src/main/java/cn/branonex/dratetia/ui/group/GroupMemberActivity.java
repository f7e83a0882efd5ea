/*
 * Lists a group's members page by page, with a sort menu, a search header and, when opened from
 * the manager screen, a flow to appoint a manager with one tap. Loading happens in two steps:
 * requestMembers fetches the comma-separated uid list for a sort order, then showMembers fetches
 * profiles for the first 20 uids. When the footer asks for more, loadMore fetches the next 20 uids
 * after lastUid in allUids. These steps share allUids, pageUids, lastUid and sortType, and allUids
 * is replaced only once a non-empty first page of profiles arrives. In manager mode, a successful
 * appointment sets result 100 and finishes; otherwise results from the detail page remove or patch
 * rows.
 */
package cn.branonex.dratetia.ui.group;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.GroupApi;
import cn.branonex.dratetia.api.ProgressJsonCallback;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.group.adapter.GroupMemberAdapter;
import cn.branonex.dratetia.widget.dialog.SearchDialog;

import com.dratetia.libraries.clui.dialog.AlertDialogBuilder;
import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;

import com.net.http.client.callback.JsonHttpCallback;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 群成员
 */
public class GroupMemberActivity extends BaseActivity {


    /**
     * Plain launch with no result expected.
     */
    public static void start(Context context, String gid, int identity) {
        Intent intent = new Intent(context, GroupMemberActivity.class);
        intent.putExtra("extra_gid", gid);
        intent.putExtra("login_user_group_identity", identity);
        context.startActivity(intent);
    }

    /**
     * Uses request code 20000, the same one GroupManagerActivity checks when it gets a result.
     */
    public static void startForResult(Activity context, String gid, int identity) {
        Intent intent = new Intent(context, GroupMemberActivity.class);
        intent.putExtra("extra_gid", gid);
        intent.putExtra("login_user_group_identity", identity);
        context.startActivityForResult(intent, 20000);
    }


    /**
     * Adds the from_manager flag, which turns row taps into appointment and returns result 100
     * after one succeeds.
     */
    public static void startFromManager(Activity context, String gid, int identity) {
        Intent intent = new Intent(context, GroupMemberActivity.class);
        intent.putExtra("extra_gid", gid);
        intent.putExtra("login_user_group_identity", identity);
        intent.putExtra("from_manager", true);
        context.startActivityForResult(intent, 20000);
    }

    private View loadingView;
    private PageAlertView alertView;
    private StickyListHeadersListView listView;
    private YFootView footView;
    private View searchHeader;
    private GroupMemberAdapter adapter;
    private String groupId;

    /**
     * True only when the launch identity is 2; it is passed to the search dialog's arguments.
     */
    private boolean isAdmin;
    /**
     * The uid order of the list currently shown, used by loadMore to slice out the next page.
     */
    private List<String> allUids = new ArrayList<>();
    /**
     * The uids from the latest uid-list response; they are copied into allUids only when the first
     * page of profiles for them arrives.
     */
    private List<String> pageUids = new ArrayList<>();

    /**
     * Sort value sent to the server. 1 is the default, and sortType - 1 is also used as a position
     * in the sort submenu.
     */
    private int sortType = 1;
    /**
     * The uid of the last loaded profile. While it is empty, indexOf returns -1, so loadMore would
     * start from position 0.
     */
    private String lastUid = "";
    private int identity;
    private boolean fromManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_member;
    }

    @Override
    protected void initView() {
        groupId = getIntent().getStringExtra("extra_gid");
        // Defaults to -1 when the extra is missing, which makes isAdmin false.
        identity = getIntent().getIntExtra("login_user_group_identity", -1);
        fromManager = getIntent().getBooleanExtra("from_manager", false);
        isAdmin = identity == 2;
        initToolbar();
        findViews();
        // The first load uses full page state: the loading view, plus the alert view for errors or
        // an empty group.
        requestMembers(sortType, true, true);
    }

    private void findViews() {
        loadingView = findViewById(R.id.dratetia_loading_view);
        alertView = (PageAlertView) findViewById(R.id.alert);
        listView = (StickyListHeadersListView) findViewById(R.id.group_member_listview);

        footView = new YFootView(this, R.drawable.selector_list_item_white_gray);
        footView.setListView(listView.getWrappedList());
        footView.setOnMoreListener(new YFootView.OnMoreListener() {
            @Override
            public void onMore() {
                loadMore();
            }
        });
        listView.addFooterView(footView);

        searchHeader = LayoutInflater.from(this).inflate(R.layout.include_search_view, null);
        searchHeader.findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Search returns on request code 20002 in manager mode and 20001 otherwise,
                // matching the branches in onActivityResult.
                SearchDialog.show(GroupMemberActivity.this, GroupMemberSearchArgs.create(groupId, 0, isAdmin, fromManager), "输入昵称搜索群成员", fromManager ? 20002 : 20001);
            }
        });
        // The search header is added as not selectable, so list positions are shifted by the
        // header count.
        listView.addHeaderView(searchHeader, null, false);
        adapter = new GroupMemberAdapter(this, listView);
        adapter.setGroupId(groupId);
        adapter.setIdentity(identity);
        adapter.setFromManager(fromManager);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                int headerViewsCount = listView.getHeaderViewsCount();
                // Ignores taps on the header and the footer. With one header and 5 members, only
                // positions 1 to 5 map to members; 0 is the header and 6 is the footer.
                if (i < headerViewsCount || i >= adapter.getCount() + headerViewsCount) {
                    return;
                }
                final UserInfo member = adapter.getMember(i - headerViewsCount);
                // In manager mode, only members whose identity is 0 can be appointed; everyone
                // else opens the detail page as usual.
                if (fromManager && member.getGroup_identity() == 0) {
                    AlertDialogBuilder.create(GroupMemberActivity.this)
                            .setMessage("确定设置此成员为管理员?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    GroupApi.setGroupIdentity(groupId, member.getUid(), 1,
                                            new ProgressJsonCallback<JsonBaseResult>(GroupMemberActivity.this, 1, "提交中...", "网络不给力", null) {
                                                @Override
                                                public void onSuccess(JsonBaseResult baseResult) {
                                                    // Updates the local copy, then returns 100 so the
                                                    // manager screen reloads its list.
                                                    member.setGroup_identity(1);
                                                    setResult(100);
                                                    finish();
                                                }
                                            });
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                } else {
                    GroupMemberInfoActivity.startForResult(GroupMemberActivity.this, groupId, member.getUid(), 20001);
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The detail page returned a uid with RESULT_OK, so that member's row is removed. The loop
        // stops at the first match.
        if(resultCode == Activity.RESULT_OK && requestCode == 20001 && data != null) {
            String extra = data.getStringExtra("uid");
            for (int i = 0; i < adapter.getCount(); i++) {
                UserInfo item = adapter.getMember(i);
                if(extra != null && item != null && extra.equals(item.getUid())) {
                    adapter.removeMember(item);
                    setResult(RESULT_OK);
                    break;
                }
            }
        }

        // A member was appointed from search in manager mode, so this screen passes 100 up and
        // closes as well.
        if(resultCode == 100 && requestCode == 20002) {
            setResult(100);
            finish();
        }

        // The detail page reported a change. Under the default sort the list is reloaded silently;
        // under other sorts the returned info patches the row in place, and nothing happens if no
        // data came back.
        if (resultCode == 100 && requestCode == 20001) {
            if (data == null) {
                if (sortType == 1) {
                    loadMembers(sortType, false);
                }
            } else {
                //非默认排序必须修改信息
                if (sortType != 1) {
                    UserInfo intent = data.getParcelableExtra("info");
                    adapter.updateMember(intent);
                } else {
                    //默认排序直接刷新页面
                    loadMembers(sortType, false);

                }
            }
        }
    }

    private void initToolbar() {
        getToolbar().setTitle("群成员");
        initBaseTitle();
        MenuHelper.inflateMenu(getToolbar(), R.menu.group_member_menu);
        // Colours the submenu entry at position sortType - 1 to mark the current sort.
        MenuItem item = getToolbar().getMenu().findItem(R.id.menu_sort).getSubMenu().getItem(sortType - 1);
        item.setTitle(Html.fromHtml("<font color=\"#18ABFA\">" + item.getTitle().toString() + "</font>"));
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.menu_sort) {
                    // Returning false for the parent sort item lets its submenu open normally.
                    return false;
                }
                MenuItem oldItem = getToolbar().getMenu().findItem(R.id.menu_sort).getSubMenu().getItem(sortType - 1);
                // Resets the previously highlighted entry to white before highlighting the new
                // one.
                oldItem.setTitle(Html.fromHtml("<font color=\"#ffffff\">" + oldItem.getTitle().toString() + "</font>"));
                int type;
                // Maps menu ids to sort values: join time is 2, level is 3 and last time is 4.
                // Unknown ids fall back to 1.
                switch (menuItem.getItemId()) {
                    case R.id.sub_menu_default:
                        type = 1;
                        break;
                    case R.id.sub_menu_join_time:
                        type = 2;
                        break;
                    case R.id.sub_menu_last_time:
                        type = 4;
                        break;
                    case R.id.sub_menu_level:
                        type = 3;
                        break;
                    default:
                        type = 1;
                        break;
                }
                // Set at once here, and set again by showMembers when a non-empty page arrives.
                sortType = type;
                menuItem.setTitle(Html.fromHtml("<font color=\"#18ABFA\">" + menuItem.getTitle().toString() + "</font>"));
                // A sort change reloads with a progress dialog rather than the full-page loading
                // view.
                loadMembers(type, true);
                return true;
            }
        });
    }

    private void loadMembers(int sort, boolean showProgress) {
        // Always skips page state, so errors show as a progress failure, or nothing when
        // showProgress is false.
        requestMembers(sort, false, showProgress);
    }

    private void requestMembers(final int sortType, final boolean showPageState, final boolean showProgress) {
        GroupApi.getMembers(this, groupId, sortType, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object json) {
                handleResult((JsonGlobalResult<String>) json);
            }

            @Override
            public void onStart() {
                super.onStart();
                // The first load shows the loading view, later loads with progress show a dialog,
                // and silent reloads show nothing.
                if (showPageState) {
                    loadingView.setVisibility(View.VISIBLE);
                } else if (showProgress) {
                    progressHelper.showLoading("正在获取群组成员");
                }
            }

            public void handleResult(JsonGlobalResult<String> result) {
                super.onSuccess(result);
                if (result.getCode() != 1) {
                    //请求失败
                    if (showPageState) {
                        alertView.showNetworkError();
                        loadingView.setVisibility(View.GONE);
                    } else if (showProgress) {
                        progressHelper.showFailure();
                    }
                } else {
                    //请求成功
                    String data = result.getData();
                    // An empty uid string shows "没有成员" only on the first load. Later loads report
                    // a failure and keep the current list.
                    if (TextUtils.isEmpty(data)) {
                        if (showPageState) {
                            alertView.showWithMessage("没有成员", R.drawable.alert_user);
                            loadingView.setVisibility(View.GONE);
                        } else if (showProgress) {
                            progressHelper.showFailure();
                        }
                    } else {
                        alertView.hide();
                        String[] members = data.split(",");
                        // pageUids is replaced as soon as the uid list arrives, before any
                        // profiles are fetched.
                        pageUids = Arrays.asList(members);
                        // Requests at most 20 profiles: 45 uids give subList(0, 20), and 12 give
                        // subList(0, 12). quiet is false, so showMembers adds no second indicator.
                        showMembers(showPageState, pageUids.subList(0, pageUids.size() <= 20 ? pageUids.size() : 20), sortType, false, showProgress);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                super.onFailure(statusCode, headers, errorResponse, e);
                if (showPageState) {
                    alertView.showNetworkError();
                    loadingView.setVisibility(View.GONE);
                } else if (showProgress) {
                    progressHelper.showFailure();
                }
            }
        });
    }

    private void showMembers(final boolean showPageState, List<String> uids, final int sortType, final boolean quiet, final boolean showProgress) {
        GroupApi.getMembersInfo(this, groupId, uids, sortType, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object json) {
                handleResult((JsonGlobalResult<List<UserInfo>>) json);
            }

            @Override
            public void onStart() {
                // Shows its own loading only when both quiet and showProgress are set; the call in
                // this file passes quiet as false.
                if (quiet && showProgress) {
                    progressHelper.showLoading("");
                }
            }

            public void handleResult(JsonGlobalResult<List<UserInfo>> result) {
                if (result.getCode() != 1) {
                    if (showPageState) {
                        alertView.showNetworkError();
                    } else if (showProgress) {
                        progressHelper.showFailure();
                    }
                } else {
                    List<UserInfo> data = result.getData();
                    // A page of 20 or more profiles lets the footer offer more; a shorter page
                    // marks the end.
                    if (data != null && data.size() >= 20) {
                        footView.showMore(false);
                    } else {
                        footView.showNoMore();
                    }
                    // Clears before adding so each first page replaces the list. An empty page
                    // leaves the list empty but keeps the previous allUids and sortType.
                    adapter.clearMembers();
                    if (data != null && !data.isEmpty()) {
                        // loadMore looks this uid up in allUids to know where the next page
                        // starts.
                        lastUid = data.get(data.size() - 1).getUid();
                        allUids.clear();
                        allUids.addAll(pageUids);
                        adapter.addMembers(data);
                        GroupMemberActivity.this.sortType = sortType;
                    }
                    adapter.notifyDataSetChanged();
                    // Scrolls back to the top after a reload or a sort change.
                    listView.setSelection(0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                if (showPageState) {
                    alertView.showNetworkError();
                } else if (showProgress) {
                    progressHelper.showFailure();
                }
            }

            @Override
            public void onFinish() {
                // Hides whichever indicator this load showed.
                if (showPageState) {
                    loadingView.setVisibility(View.GONE);
                } else if (showProgress) {
                    progressHelper.dismiss();
                }
            }
        });
    }

    private void loadMore() {
        // Slices the next 20 uids after lastUid. With 45 uids and lastUid at position 19 the slice
        // is 20 to 40; from position 39 it is 40 to 45. If lastUid is the final uid, the slice is
        // empty.
        int s = allUids.indexOf(lastUid) + 1;
        int e = s + 20;
        e = e > allUids.size() ? allUids.size() : e;
        GroupApi.getMembersInfo(this, groupId, allUids.subList(s, e), sortType, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object json) {
                handleResult((JsonGlobalResult<List<UserInfo>>) json);
            }

            public void handleResult(JsonGlobalResult<List<UserInfo>> result) {
                // Responses with any code other than 1 change nothing here.
                if (result.getCode() == 1) {
                    List<UserInfo> data = result.getData();
                    if (data == null || data.size() < 20) {
                        footView.showNoMore();
                    } else {
                        footView.showMore(false);
                    }
                    if (data != null && !data.isEmpty()) {
                        lastUid = data.get(data.size() - 1).getUid();
                        // Appends rather than replacing, and moves lastUid forward for the next
                        // call.
                        adapter.addMembers(data);
                    }

                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    @Override
    public void onClick(View view) {

    }
}
