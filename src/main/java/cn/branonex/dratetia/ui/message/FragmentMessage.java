/*
 * Shows the message tab: a list of chat sessions read from a local session store, filled in with
 * user profiles from a loader, and routed to a screen when a row is tapped. Creating the view
 * registers a local broadcast receiver and builds the list. Each resume reloads from page 1 enough
 * rows to cover everything paged in so far. Broadcasts for new messages, stranger greetings and
 * badge loads merge the changed sessions into the adapter in place and re-sort it newest first.
 * After a confirmed long-press deletion the fragment calls its own onResume to reload. Profile
 * requests are tagged with this class name so onDestroy can cancel them.
 */
package cn.branonex.dratetia.ui.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.app.EventTracker;
import cn.branonex.dratetia.cache.userinfo.UserInfoCallback;
import cn.branonex.dratetia.cache.userinfo.UserInfoLoader;
import cn.branonex.dratetia.chatdb.ChattingDao;
import cn.branonex.dratetia.extra.AppOperationProvider;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.message.ChattingSessionModel;
import cn.branonex.dratetia.ui.MainActivity;
import cn.branonex.dratetia.ui.forum.widget.SearchView;
import cn.branonex.dratetia.ui.friends.NewFriendsListActivity;
import cn.branonex.dratetia.ui.message.adapter.MsgListAdapter;
import cn.branonex.dratetia.ui.message.chat.ChatMessageUtils;
import cn.branonex.dratetia.widget.dialog.SearchDialog;

import com.dratetia.libraries.clui.dialog.AlertDialogs;
import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.support.cloperationview.OperationDialog;
import com.dratetia.support.cloperationview.OperationView;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.clutils.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class FragmentMessage extends Fragment implements View.OnClickListener {
	
    /**
     * Next page to request. It starts at 1 and loadPage advances it by pageSize / 20, so onResume
     * can work out how many rows are already shown.
     */
    private int pageIndex = 1;
    private UserInfoLoader userInfoLoader;


    private ChattingDao sessionStore;
    private LocalBroadcastManager broadcastManager;
    private RecyclerView listView;
    private com.dratetia.libraries.clui.multitype.list.YFootView footView;
    private View emptyView;
    private PageAlertView alertView;
    private MsgListAdapter adapter;
    private ViewGroup rootView;
    private SearchView searchView;


    private OperationView operationView;
    private OperationDialog operationHelper = null;

    /**
     * Builds a floating operation view pinned to the bottom right of the root with 20dp margins,
     * plus a matching dialog helper. It runs only while an activity is attached, and it must run
     * after rootView is inflated because it adds the view to it.
     */
    private void initOperationView() {
        if (getActivity() != null) {
            operationView = new OperationView(getActivity());
            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lParams.setMargins(0, 0, DensityUtils.dp2px(20.0F), DensityUtils.dp2px(20.0F));
            if (operationView.getParent() != null) {
                ((ViewGroup) operationView.getParent()).removeView(operationView);
            }
            operationView.setProvider(new AppOperationProvider());
            operationView.setOperationId(getResources().getString(R.string.icon_message));
            operationView.setLayoutParams(lParams);
            rootView.addView(operationView);
            operationHelper = new OperationDialog(getActivity(), getResources().getString(R.string.dialog_icon_message), new AppOperationProvider());
        }
    }
    
    private void initViews(){
    	
        listView = rootView.findViewById(R.id.dratetia_recyclerView);

        footView = new com.dratetia.libraries.clui.multitype.list.YFootView(getActivity(), R.drawable.selector_list_item_white_gray);
        searchView = rootView.findViewById(R.id.dratetia_frag_message_search);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        footView.setListView(listView);
        // Tapping "more" on the footer requests the page held in pageIndex with 20 rows, the same
        // page size that onResume and loadPage assume.
        footView.setOnMoreListener(() -> loadPage(pageIndex, 20));
        adapter = new MsgListAdapter(this, getActivity());
        listView.setAdapter(adapter);
        // The footer is added after the adapter is set on the list; loadPage later shows or
        // removes it.
        adapter.addFooterView(footView);
        searchView.setOnClickListener(view -> {
            EventTracker.logEventWithValueDebug(getActivity(), "355_xiaoxi", "搜索");
            SearchDialog.launch(getActivity(), FragmentSearchMessage.newInstance(), "搜索");
        });


        // Negative user ids mark fixed entries, and each of these opens its own activity. Any
        // other id that still starts with "-" only logs the tap. A plain id opens the chat screen,
        // passing the remark name and avatar when a profile has been loaded.
        adapter.setOnItemClickListener((view, position, sessionModel) -> {
            // 进入消息Session
            if ("-1".equals(sessionModel.getUser_id())) {

                EventTracker.logEventWithValueDebug(getActivity(), "355_xiaoxi", "系统消息");

                Intent sysIntent = new Intent(getActivity(), SysmsgActivity.class);
                startActivity(sysIntent);
            } else if ("-2".equals(sessionModel.getUser_id())) {
                EventTracker.logEventWithValueDebug(getActivity(), "355_xiaoxi", "回复我的");
                Intent toreplyIntent = new Intent(getActivity(), ReplyMeActivity.class);
                startActivity(toreplyIntent);
            } else if ("-3".equals(sessionModel.getUser_id())) {
                EventTracker.logEventWithValueDebug(getActivity(), "355_xiaoxi", "赞我的");
                Intent toadmireIntent = new Intent(getActivity(), AdmireActivity.class);
                startActivity(toadmireIntent);
            } else if ("-5".equals(sessionModel.getUser_id())) {
                // 新的车友
                EventTracker.logEventWithValueDebug(getActivity(), "340_message", "新的车友");
                Intent intent = new Intent(getActivity(), NewFriendsListActivity.class);
                startActivity(intent);
            } else if ("-7".equals(sessionModel.getUser_id())) {
                // 陌生人打招呼
                EventTracker.logEventWithValueDebug(getActivity(), "355_xiaoxi", "陌生人打招呼");
                Intent intent = new Intent(getActivity(), StrangerMessageActivity.class);
                startActivity(intent);

            } else if ("-8".equals(sessionModel.getUser_id())) {
                // 我的
                EventTracker.logEventWithValueDebug(getActivity(), "355_xiaoxi", "我的");
                Intent atIntent = new Intent(getActivity(), AtMeActivity.class);
                startActivity(atIntent);
            } else if ("-9".equals(sessionModel.getUser_id())) {
                // 推荐消息
                EventTracker.logEventWithValueDebug(getActivity(), "355_xiaoxi", "推荐消息");
                Intent intent = new Intent(getActivity(), RecommendMsgActivity.class);
                startActivity(intent);
            } else if ("-13".equals(sessionModel.getUser_id())) {
                // 投我的
                EventTracker.logEventWithValueDebug(getActivity(), "355_xiaoxi", "投我的");
                Intent vtMeIntent = new Intent(getActivity(), VoteMeActivity.class);
                startActivity(vtMeIntent);

            }else {

                EventTracker.logEventWithValueDebug(getActivity(), "355_xiaoxi", "其他");

                if(!sessionModel.getUser_id().startsWith("-")){
	                Intent intent = new Intent(getActivity(), ChattingActivity.class);
	                intent.putExtra("user_id", sessionModel.getUser_id());
	                if(sessionModel.getUserInfo() != null){
	                    intent.putExtra("user_name", sessionModel.getUserInfo().getBeizName());
	                    intent.putExtra("user_avatar", sessionModel.getUserInfo().getAvatar());
	                }
	                startActivity(intent);
                }
            }
        });
        // Each confirmed deletion calls onResume directly, so the list is reloaded from the store
        // instead of being edited row by row.
        adapter.setOnItemLongClickListener((view, position, data) -> {

            if ("-1".equals(data.getUser_id()) ||
                "-2".equals(data.getUser_id()) ||
                "-3".equals(data.getUser_id()) ||
                "-9".equals(data.getUser_id())) {
                return false; // 系统、回复、赞  不会弹出长按菜单
            }

            // The "-5" and "-8" rows delete their single conversation by id, while "-7" clears
            // every stranger session at once.
            if("-5".equals(data.getUser_id())){
                // 是否删除新车友会话
                AlertDialogs.create(getActivity())
                        .setTitle("提示").setMessage("删除新的车友会话?")
                        .setPositiveButton("确定", (dialog, which) -> {
                            sessionStore.deleteConversation(data.getUser_id());
                            onResume();
                        }).setNegativeButton("取消", null).show();
                return true;
            }

            if("-7".equals(data.getUser_id())){
                // 是否删除
                AlertDialogs.create(getActivity())
                        .setTitle("提示").setMessage("删除全部打招呼?")
                        .setPositiveButton("确定", (dialog, which) -> {
                            sessionStore.deleteStrangerSessions();
                            onResume();
                        }).setNegativeButton("取消", null).show();
                return true;
            }
            if("-8".equals(data.getUser_id())){
                // 是否删除
                AlertDialogs.create(getActivity())
                        .setTitle("提示").setMessage("删除全部提醒消息?")
                        .setPositiveButton("确定", (dialog, which) -> {
                            sessionStore.deleteConversation(data.getUser_id());
                            onResume();
                        }).setNegativeButton("取消", null).show();
                return true;
            }

            // Other negative or non-numeric ids consume the press without a dialog, so only plain
            // numeric chats reach the delete prompt.
            if (!ChatMessageUtils.isNumericId(data.getUser_id()) || data.getUser_id().startsWith("-")) {
                return true;
            }
            AlertDialog.Builder builder = AlertDialogs.create(getActivity())
                    .setTitle("提示").setMessage("确定删除该聊天?\r\n")
                    .setPositiveButton("确定", (dialog, which) -> {
                        sessionStore.deleteConversation(data.getUser_id());
                        onResume();
                    }).setNegativeButton("取消", null);
            // The generic title is kept unless the profile has a non-empty remark name.
            if (data.getUserInfo() != null && !TextUtils.isEmpty(data.getUserInfo().getBeizName())) {
                builder.setTitle(data.getUserInfo().getBeizName());
            }
            builder.show();
            return true;
        });
        emptyView = rootView.findViewById(R.id.cll_viewstub_text_container);
        alertView = rootView.findViewById(R.id.cl_loading_view);
    }

    private void initPlaceholder(){

    }

	public FragmentMessage() {
	}
	
	public static FragmentMessage newInstance(){
        FragmentMessage fragmentMine = new FragmentMessage();
		return fragmentMine;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionStore = AppInitializer.getSharedManager();
        userInfoLoader = UserInfoLoader.getInstance(getActivity());
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// The inflated root is cached across view recreation, so the receiver, the list and the
		// operation view are set up once per fragment instance.
		if(rootView == null){
			// Inflating with no parent means the root's own layout_ attributes from XML are not
			// applied here.
			rootView = (ViewGroup) inflater.inflate(R.layout.fragment_message, null);
            registerReceivers();
            initOperationView();
		}

		return rootView;
	}
    @Override
    public void onDestroy() {
        // The receiver is unregistered and the cached root dropped only when registration
        // happened, that is, when onCreateView ran at least once.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(messageReceiver);
            rootView = null;
        }
        if(userInfoLoader != null) {
            // Cancels the profile requests that loadUserInfo and refreshStrangerMessage tagged
            // with this class name.
            userInfoLoader.cancelRequests(FragmentMessage.class.getName());
        }
        super.onDestroy();


        if (operationHelper != null) {
            operationHelper.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        // A View can have only one parent, so the cached root is detached here to let the next
        // onCreateView return it again.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (operationView != null) {
            operationView.pause();
        }
        if (operationHelper != null) {
            operationHelper.pause();
        }
    }

    @Override
    public void onResume() {

        // Reloads from page 1 with as many rows as are already paged in. After pages 1 and 2,
        // pageIndex is 3, so 40 rows are requested, and loadPage then sets pageIndex back to 1 +
        // 40 / 20 = 3.
        if (pageIndex == 1) {
            loadPage(1, 1 * 20);
        } else {
            loadPage(1, (pageIndex - 1) * 20);
        }


        EventTracker.logEventWithValueDebug(getActivity(), "326_main_page_show", "消息");
        refreshStrangerMessage();
        MainActivity activity = (MainActivity) getActivity();
		if (activity != null) {
            // The tab badge is recomputed from the store on each resume; the host activity is cast
            // to MainActivity for this.
            activity.setBadgeCount("message", sessionStore.countUnreadBadge());
		}
        if (operationView != null) {
            operationView.resume();
        }

        if (operationHelper != null) {
            operationHelper.resume();
        }

        super.onResume();
    }

    // 检测是否有陌生人打招呼，如果有【更新】
    private void refreshStrangerMessage() {
		
		// Returns early if initViews has not yet created the adapter, since there is nothing to
		// merge into.
		if(adapter == null){
			return;
		}

        // A null summary means there is no stranger row, and the list is left untouched.
        ChattingSessionModel session = sessionStore.getStrangerSessionSummary();
        if(session == null) return;

        // The profile is requested by the uid in the summary's own user info, so the store must
        // have set that info. The callback replaces it on the same session object, wherever that
        // object sits in the list by then.
        String userId = session.getUserInfo().getUid();
        userInfoLoader.requestUser(userId, new UserInfoCallback() {
            @Override
            public void onResult(LinkedHashMap<String, UserInfo> data, boolean isLocal) {

                UserInfo info = data.get(userId);
                session.setUserInfo(info);

                adapter.notifyDataSetChanged();
            }
        }, FragmentMessage.class.getName());

        // The summary replaces the first row with the same user id, or is added when none matches,
        // so repeated broadcasts do not add a second row with that id.
        boolean isAdd = true;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).getUser_id().equals(session.getUser_id())) {
                adapter.getData().set(i, session);
                isAdd = false;
                break;
            }
        }
        if (isAdd) {
            adapter.addMessage(session);
        }
        // Sorts newest update_time first. Collections.sort is stable, so rows with equal times
        // keep their current order.
        Collections.sort(adapter.getData(), (model, model2) -> {
            if (model.getUpdate_time() < model2.getUpdate_time()) {
                return 1;
            } else if (model.getUpdate_time() > model2.getUpdate_time()) {
                return -1;
            } else {
                return 0;
            }
        });
        adapter.notifyDataSetChanged();



	}

    /**
     * An incoming session whose user id is already in the adapter overwrites that row's content,
     * badge, update time and at-flag in place, which keeps the row object and its loaded profile.
     * Unmatched sessions are appended together in one batch, and then the whole list is re-sorted.
     * Each incoming session scans the adapter linearly.
     */
    private void mergeSessions(List<ChattingSessionModel> datas) {

        if(adapter == null){
        	return;
        }

        List<ChattingSessionModel> list = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            ChattingSessionModel dratetiaUserSession = datas.get(i);
            boolean isFind = false;
            for(int j = 0; j < adapter.getDataCount(); j++){
                ChattingSessionModel tmp = adapter.getItem(j);
                if (tmp.getUser_id().equals(dratetiaUserSession.getUser_id())) {
                    tmp.setContent(dratetiaUserSession.getContent());
                    tmp.setBadge(dratetiaUserSession.getBadge());
                    tmp.setUpdate_time(dratetiaUserSession.getUpdate_time());
                    tmp.setHasAt(dratetiaUserSession.isHasAt());
                    isFind = true;
                    break;
                }
            }
            if(!isFind){
                list.add(dratetiaUserSession);
            }
        }
        if (list.size() > 0) {
            adapter.appendItems(list);
        }
        Collections.sort(adapter.getData(), (model, model2) -> {
            if (model.getUpdate_time() < model2.getUpdate_time()) {
                return 1;
            } else if (model.getUpdate_time() > model2.getUpdate_time()) {
                return -1;
            } else {
                return 0;
            }
        });
        adapter.notifyDataSetChanged();

	}

    /**
     * Each branch rereads only the affected sessions from the store instead of reloading the whole
     * list.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if ("action_im_receive_new_message".equals(arg1.getAction())) {
                // 更新发生变化的消息
                String[] ids = arg1.getStringArrayExtra("ids");
                // Sessions named in the "ids" extra are reread from the store; a null or empty
                // result ends handling with no change.
                List<ChattingSessionModel> datas = sessionStore.listSessionsByUserIds(ids);
                if (datas == null || datas.size() == 0) {
                    return;
                }
                mergeSessions(datas);
                // 获取聊天对象的信息
                loadUserInfo(datas);

            } else if ("action_im_receive_new_message_stranger".equals(arg1.getAction())) {
                // 刷新陌生人的消息
                refreshStrangerMessage();
            } else if ("action_msg_badge_load_complete".equals(arg1.getAction())) {
                // These fixed negative ids are merged without a profile request; loadUserInfo
                // would skip negative ids anyway.
                String[] ids = new String[] { "-1", "-2", "-3", "-8", "-9" };

                List<ChattingSessionModel> datas = sessionStore.listSessionsByUserIds(ids);
                if (datas == null || datas.size() == 0) {
                    return;
                }
                mergeSessions(datas);
            } else if ("action_tab_current_click".equals(arg1.getAction())) {
                String tag = arg1.getStringExtra("tag");
                if ("message".equals(tag)) {
                    // Tapping the already selected message tab scrolls the list back to the top.
                    listView.smoothScrollToPosition(0);
                }
            }
        }
    };

    /**
     * Registers one receiver for all four actions, then builds the views. onCreateView calls this
     * once, after rootView is set and before initOperationView.
     */
    private void registerReceivers() {
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter("action_im_receive_new_message");
        intentFilter.addAction("action_im_receive_new_message_stranger");
        intentFilter.addAction("action_msg_badge_load_complete");
        intentFilter.addAction("action_tab_current_click");
        broadcastManager.registerReceiver(messageReceiver, intentFilter);
        
        
        initViews();
        initPlaceholder();
        
    }
    
    /**
     * pageSize is expected to be a multiple of 20. A result shorter than pageSize is treated as
     * the last page. Example: page 1, size 20, 5 rows returned gives pageIndex 1 + 1 = 2, and
     * a full 20 rows also gives 2.
     */
    private void loadPage(int page, final int pageSize) {
        // Profile loading starts before the rows reach the adapter. Its callback updates these
        // same model objects, so results apply whether they arrive before or after appendItems.
        List<ChattingSessionModel> list = sessionStore.listNonStrangerSessions(page, pageSize);
        if (list != null) {
            loadUserInfo(list);
            // Page 1 replaces the whole list; later pages append to it.
            if (page == 1) {
                adapter.clearData();
            }
            if (list.size() < pageSize) {
                footView.removeFooter();
                adapter.setHideLastDivider(true);
                // Both branches advance pageIndex by pageSize / 20. For example, a reload of 40
                // rows from page 1 gives 3, whether or not the result came back short.
                int pagei = pageSize / 20;
                pageIndex = page + pagei;
            } else {
                // 默认显示“点击查看更多”字样
                footView.showViewMore(false);
                pageIndex = page + pageSize / 20;
            }
            if (page == 1) {
                // Divides the screen height minus the title bar by the adapter's header height.
                // For example, a 1920px screen, a 144px title bar and a 148px header give 1776 /
                // 148 = 12, so with 20 rows the "-14" entry is inserted at index 11. A shorter
                // list gets it appended at the end.
                int maxCount = (ScreenUtils.getScreenHeight(getActivity()) - getResources().getDimensionPixelSize(R.dimen.common_title_bar_height)) / adapter.getHeaderHeight();
                if (list.size() >= maxCount) {
                    ChattingSessionModel empty = new ChattingSessionModel();
                    empty.setUser_id("-14");
                    list.add(maxCount - 1, empty);
                } else {
                    ChattingSessionModel empty = new ChattingSessionModel();
                    empty.setUser_id("-14");
                    list.add(empty);
                }
            }
            adapter.appendItems(list);
        } else {
            // A null list from the store is handled as an empty last page: the footer is removed,
            // and on page 1 only the "-14" entry is added.
            footView.removeFooter();
            adapter.setHideLastDivider(true);
            // 空页面
            if (page == 1) {
                ChattingSessionModel empty = new ChattingSessionModel();
                empty.setUser_id("-14");
                adapter.addMessage(empty);
            }
        }
    }


    /**
     * Only numeric ids without a leading "-" are sent for profiles. The first argument, 30 * 60 *
     * 1000L, is 1,800,000 ms, or thirty minutes.
     */
    private void loadUserInfo(final List<ChattingSessionModel> list) {
        List<String> userIds = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String userId = list.get(i).getUser_id();
            if(ChatMessageUtils.isNumericId(userId) && !userId.startsWith("-")){
                userIds.add(userId);
            }
        }
        userInfoLoader.requestUsersWithCache(30 * 60 * 1000L, true, userIds
                , new UserInfoCallback() {
                    @Override
                    public void onResult(LinkedHashMap<String, UserInfo> data, boolean isLocal) {
                        if (data == null) return;
                        int successCount = 0;
                        for (int i = 0; i < list.size(); i++) {
                            // findSession returns the first row with that id, so duplicate ids in
                            // the list all resolve to the same model.
                            ChattingSessionModel model = findSession(list, list.get(i).getUser_id());
                            if (model != null) {
                                UserInfo u = data.get(list.get(i).getUser_id());
                                if (u != null) {
                                    model.setUserInfo(u);
                                    successCount++;
                                }
                            }
                        }
                        // Redraws only when at least one profile was attached.
                        if (successCount > 0) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, FragmentMessage.class.getName());

    }

    /**
     * Linear search by user id that returns null when no row matches; user_id must not be null,
     * since equals is called on it.
     */
    private ChattingSessionModel findSession(List<ChattingSessionModel> data, String user_id) {
        for (int i = 0; i < data.size(); i++) {
            if (user_id.equals(data.get(i).getUser_id())) {
                return data.get(i);
            }
        }
        return null;
    }

	@Override
	public void onClick(View v) {
	}
	



}
