/*
 * Shows forum notifications in a ListView, one page of up to 20 at a time, keyed by a server
 * cursor kept in pos. loadMessages sends the request and showMessages handles a successful reply:
 * it clears the list on a first page, turns each ctime into friendly text, appends the rows and
 * stores the next cursor. A null pos means the next load is a first page. The footer's load-more
 * and a RESULT_OK return for request 10000 or 10001 both call loadMessages; the latter resets pos
 * first. emptyView is shown while a first page loads and hidden on any reply.
 */
package cn.branonex.dratetia.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.NotifyApi;
import cn.branonex.dratetia.model.message.ForumMsgModel;
import cn.branonex.dratetia.model.message.JsonForumMsgModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.message.adapter.ForumMsgAdapter;
import cn.branonex.dratetia.utils.DateUtils;

import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForumMessageActivity extends BaseActivity{

    private View emptyView;

    private ListView listView;

    private ForumMsgAdapter adapter;

    /**
     * Paging cursor from the last reply; only null (not empty) makes showMessages treat the next
     * reply as a first page.
     */
    private String pos;

    private YFootView footView;

    private PageAlertView alertView;

    /**
     * start is always "0" and limit 20. pos is sent only when non-empty, so a null or empty cursor
     * both request the first page.
     */
    private void loadMessages(){
        Map<String, String> params = new HashMap<>();
        params.put("start", "0");
        params.put("limit", String.valueOf(20));
        if(!TextUtils.isEmpty(pos)){
            params.put("pos", pos);
        }
        DataFactory.createApi(NotifyApi.class).fetchForumMsgs(params).enqueue(new Callback<JsonForumMsgModel>() {
            @Override
            public void onResponse(Call<JsonForumMsgModel> call, Response<JsonForumMsgModel> response) {
                // A null body, such as on an HTTP error, is routed to onFailure with a null
                // Throwable; onFailure never reads it.
                if(response.body() == null){
                    onFailure(call, null);
                    return;
                }
                // Code 1 is success. Any other code shows the server's message with the comment
                // icon instead.
                if(response.body().getCode() == 1){
                    boolean empty = response.body().getData()==null || response.body().getData().getNotifies()==null || response.body().getData().getNotifies().size() == 0;
                    showMessages(response.body());
                }else {
                    alertView.showWithIcon(response.body().getMsg(), R.drawable.icon_comment);
                }
                // Hides the loading view on every reply, whatever its content.
                emptyView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonForumMsgModel> call, Throwable t) {
                // With no rows, a full-page alert is shown. With rows, the footer retry appears
                // only when the count is a multiple of 20. For example, 40 rows means the last
                // page was full, so a retry is offered; 35 rows means a short page already removed
                // the footer.
                if(adapter.getItems().size() == 0){
                    alertView.showWithIcon("网络异常", R.drawable.ic_net_err);
                }else if(adapter.getItems().size()%20 == 0){
                    footView.showMessage("点击重新加载", true);
                }
                emptyView.setVisibility(View.GONE);
            }
        });
        // enqueue returns before any callback runs, so the loading view is shown only for a
        // first-page load and later hidden by a callback.
        if(pos == null){
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void initTitle(){
        getToolbar2().setTitle("车轮会消息");
        setBackNavigation();
    }

    private void findViews(){
        listView = (ListView) findViewById(R.id.listView);
        footView = new YFootView(this, R.drawable.selector_forum_msg_footer);
        // Load-more reuses the current pos, so it fetches the page after the last one shown.
        footView.setOnMoreListener(new YFootView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMessages();
            }
        });
        footView.setListView(listView);
        listView.addFooterView(footView);
        adapter = new ForumMsgAdapter(this);
        listView.setAdapter(adapter);
        alertView = (PageAlertView) findViewById(R.id.user_home_page_alert_view);
        emptyView = findViewById(R.id.title_notify);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These two request codes with RESULT_OK drop the cursor and reload from the first page.
        if (resultCode == Activity.RESULT_OK && (requestCode == 10000 || requestCode == 10001)) {
            pos = null;
            loadMessages();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forum_msg_layout;
    }

    @Override
    protected void initViews() {
        initTitle();
        findViews();
        loadMessages();
    }

    @Override
    public void onClick(View v) {

    }

    private void showMessages(JsonForumMsgModel data){
        // Only code 1 reaches here from onResponse, so this returns only for direct calls with
        // other codes.
        if(data.getCode() != 1){
            return;
        }
        JsonForumMsgModel.BisForumMsgModel data1 = data.getData();
        // An empty model replaces null data so getNotifies and getPos can still be called; pos
        // then takes that model's cursor.
        if(data1 == null){
            data1 = new JsonForumMsgModel.BisForumMsgModel();
        }
        List<ForumMsgModel> info = data1.getNotifies();
        // A first page replaces the list instead of adding to it.
        if(pos == null){
            adapter.clear();
        }
        // The "no messages" alert is shown only when a first page comes back empty.
        if(pos == null && (info == null || info.size() == 0)){
            alertView.showWithIcon("还没有消息", R.drawable.icon_comment);
        }else{
            alertView.hide();
        }
        // The cursor is advanced before the footer is chosen; pos is no longer null after this
        // unless the server sends none.
        pos = data1.getPos();
        // A full page of 20 keeps load-more; fewer, for example 12, means no more pages, so the
        // footer is removed.
        if(info != null && info.size()>= 20){
            footView.showLoadMore(false);
        }else{
            footView.removeFooter();
        }
        if(info != null){
            for(int i =0; i<info.size();i++){
                // ctime arrives as epoch text, is parsed to a long and replaced with
                // friendlyTime's text. Non-numeric text throws NumberFormatException.
                info.get(i).setCtime(DateUtils.friendlyTime(Long.valueOf(Long.parseLong(info.get(i).getCtime()))));
            }
            adapter.addItems(info);
            adapter.notifyDataSetChanged();
        }
    }
}
