/*
 * Shows the groups found near a list of points of interest passed in the launching intent, loading
 * them page by page as the list scrolls. Each point carries a group count, and buildPoiParams
 * turns the counts into a request covering the next 20 groups, which may span several points.
 * loadData sends that request through GroupApi, and its callback appends the results to the
 * adapter and advances pageIndex. The list's load-more listener and the footer's retry click both
 * call loadData. hasMore, set while the parameters are built, stops further requests once the
 * counted groups run out.
 */
package cn.branonex.dratetia.ui.group;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.GroupApi;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.model.group.JsonPoiGroup;
import cn.branonex.dratetia.model.group.PoiTempModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import cn.branonex.dratetia.ui.forum.widget.FootView;
import cn.branonex.dratetia.ui.forum.widget.LoadingDataTipsView;
import cn.branonex.dratetia.ui.group.adapter.PoiGroupAdapter;
import cn.branonex.dratetia.ui.group.widget.CustomStickyListView;

import com.net.http.client.callback.JsonHttpCallback;
import java.util.List;

import org.apache.http.Header;

/**
 * 依地点搜索群
 */
public class GroupPoiListActivity extends BaseActivity{

    private CustomStickyListView listView;
    private LoadingDataTipsView dataTipsView;
    private List<PoiTempModel>poiTempList;
    private PoiGroupAdapter poiAdapter;
    /**
     * Zero-based page number; it only advances after a response with code 1, so a failed page is
     * asked for again on retry.
     */
    private int pageIndex;
    private final int pageSize=20;
    /**
     * Starts true so the first call builds parameters; buildPoiParams sets it false when the
     * counted groups end before the current page does.
     */
    private boolean hasMore=true;
    private FootView footView;
    @Override
    protected int getLayoutId() {
        poiTempList=getIntent().getParcelableArrayListExtra("tag_poi_temp_list");
        // finish() does not end this method, so the layout id is still returned for an empty list.
        if (poiTempList==null||poiTempList.size()==0){
            finish();
        }
        return R.layout.activity_group_poi_list;
    }

    @Override
    protected void initViews() {
        initBaseTitle();
        getTitleBar().setTitle("附近的群组");
        MenuHelper.addMenuItem(toolbar.getMenu(), this,0,1,1,"创建").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only item id 1 reacts; here the create screen opens without any login check.
                if (item.getItemId()==1){
                    Analytics.trackEvent(GroupPoiListActivity.this, "250_group_create_click", "1");
                    Intent intent = new Intent(GroupPoiListActivity.this, GroupCreateStepOneActivity.class);
                    startActivity(intent);
                }
                return false;
            }
        });
        listView=(CustomStickyListView)findViewById(R.id.listview);
        dataTipsView=(LoadingDataTipsView)findViewById(R.id.data_tips);
        footView=new FootView(this);
        footView.loadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        poiAdapter=new PoiGroupAdapter(this,poiTempList);
        listView.addFootView(footView);
        listView.setAdapter(poiAdapter);
        listView.setDivider(getResources().getDrawable(R.drawable.group_poi_lsit_divider));
        listView.setDividerHeight(1);
        // Scrolling to the end and tapping the footer share loadData; onStart switches load-more
        // off until onFinish, so scrolling cannot start a second request meanwhile.
        listView.setLoadingMoreListener(new CustomStickyListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData();
            }
        });
        listView.setmEnableDownLoad(true);
        loadData();

    }

    @Override
    public void onClick(View v) {

    }

    private void loadData() {
        // After the last counted group was requested, further calls just switch off load-more and
        // hide the footer.
        if (hasMore==false){
            listView.setmEnableDownLoad(false);
            footView.hide();
            return;
        }
        // Built before sending, so hasMore and the footer already reflect whether a page will
        // follow this one.
        String params=buildPoiParams(poiTempList);
        if (pageIndex==0){
            footView.hide();
        }
        // buildPoiParams returns null only for a null or empty point list.
        if (params==null){
            // 无当前地点所在的附近的群组，显示完成
            footView.hide();

            listView.setmEnableDownLoad(false);
            return;
        }
        // 首先加载当前页附近的群组和兴趣点
        if (poiAdapter.getCount()==0){
            // The full-screen loading view shows only while nothing is listed yet; later pages use
            // the footer.
            dataTipsView.showLoading();
        }
        GroupApi.getPoiGroups(params, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object groupResult) {
                handleResponse((JsonPoiGroup) groupResult);
            }

            @Override
            public void onStart() {
                super.onStart();
                listView.setmEnableDownLoad(false);
            }

            public void handleResponse(JsonPoiGroup userLoginRegisterResult) {
                // Code 1 counts as success even with no groups, so pageIndex still advances and
                // the next call moves on to the following range.
                if (userLoginRegisterResult.getCode() == 1) {
                    if (userLoginRegisterResult.getData()==null||userLoginRegisterResult.getData().getGroup()==null||userLoginRegisterResult.getData().getGroup().size()==0){
                        // 当前的兴趣点附近的群组是空
                        if (poiAdapter.getCount()==0){
                            // 当前页是第一页
                            dataTipsView.showTip("附近没有找到群组");
                        }
                    }else {
                        // 当前兴趣点有附近的群组信息的话，添加
                        poiAdapter.addGroups(userLoginRegisterResult.getData().getGroup());
                        // The point list is replaced by each response, while groups accumulate
                        // across pages.
                        poiAdapter.setPoiList(userLoginRegisterResult.getData().getPoi());
                        poiAdapter.notifyDataSetChanged();

                    }
                    pageIndex++;
                } else {
                    if (poiAdapter.getCount()==0){
                        tipDialog.showMessage(userLoginRegisterResult.getMsg(), true);
                    }else {
                        tipDialog.showMessage(userLoginRegisterResult.getMsg(), false);
                        footView.showError();
                    }

                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable e) {
                super.onFailure(i, headers, bytes, e);
                // With nothing listed the error fills the screen; otherwise the footer shows it
                // and offers retry.
                if (poiAdapter.getCount()==0){
                    // 当前页是第一页
                    dataTipsView.showNetworkError();
                }else {
                    footView.showError();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                listView.setmEnableDownLoad(true);
                dataTipsView.hideAll();
            }
        });

    }
    /**
     * 构建按兴趣点分页请求群组的参数
     */
    private String buildPoiParams(List<PoiTempModel> poiTempList) {
        if (poiTempList==null||poiTempList.size()==0){
            return null;
        }
        String result=null;
        StringBuffer params= new StringBuffer();
        // Walks the points with index as the running group total, taking the slice of groups that
        // falls inside [curGroupIndex, endGroupIndex). Example with points A (15 groups) and B
        // (10): page 0 gives A:0:15,B:0:5 and returns early; page 1 skips A, then B gives B:5:5,
        // and the total 25 is below 40, so hasMore becomes false.
        int curGroupIndex=pageIndex*pageSize;
        int endGroupIndex=(pageIndex+1)*pageSize;
        int index=0;
        for (PoiTempModel item:poiTempList){
            if (item==null){
                continue;
            }
            int total=NumberUtils.toInt(item.getPoi_group_num());
            if (index<curGroupIndex){
                // The page's first group lies inside this point, so the request starts at offset
                // curGroupIndex-index within it.
                if (index+total>=curGroupIndex){
                    // If this point also holds the page's last group, it alone fills the page with
                    // pageSize groups.
                    if (index+total>=endGroupIndex){
                        // 当前页面全部由此兴趣点的群填充
                        params.append(item.getPoi_id()).append(":"+(curGroupIndex-index)+":"+pageSize);
                        hasMore=true;
                        footView.showLoading();
                        return params.toString();
                    }else {
                        params.append(item.getPoi_id());
                        params.append(":"+(curGroupIndex-index)+":"+(index+total-curGroupIndex));
                        params.append(",");
                    }

                }
                index+=total;
            }else {
                // The page ends inside this point, so only endGroupIndex-index groups are taken
                // and no later point is needed.
                if (index+total>=endGroupIndex){
                    params.append(item.getPoi_id()).append(":"+0+":"+(endGroupIndex-index));
                    hasMore=true;
                    footView.showLoading();
                    return params.toString();
                }else {
//                        参数格式 105:0:2,40436:0:3,658665:0:5
                    params.append(item.getPoi_id());
                    params.append(":"+0+":"+item.getPoi_group_num());
                    index+=total;
                    params.append(",");
                }
            }
        }
        // Falling out of the loop means the points ran out before the page was full, so there is
        // no next page.
        if (index<endGroupIndex){
            hasMore=false;
        }else {
            hasMore=true;
            footView.showLoading();
        }
        result= params.toString();
        return result;

    }

}
