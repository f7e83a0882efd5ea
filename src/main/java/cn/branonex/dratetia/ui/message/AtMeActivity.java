package cn.branonex.dratetia.ui.message;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.NotifyApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.chatdb.ChattingDao;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.PageData2;
import com.dratetia.support.cldata.DataFactory;
import cn.branonex.dratetia.model.message.AtMeModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.message.adapter.AtMeAdapter;
import cn.branonex.dratetia.utils.ToastUtils;

import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;
import cn.branonex.dratetia.model.main.BaseTopicModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the current user's mention list page by page into a RecyclerView. A footer view in the
 * list triggers loads of later pages. The pos field is the paging cursor: it starts as null for
 * the first page and is replaced by the value each successful response carries. A first-page
 * response also rewrites the preview of chat session "-8" in the local database, using the newest
 * item.
 */
public class AtMeActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private AtMeAdapter adapter;
    private PageAlertView alertView;
    private View loadingView;
    /**
     * A null or empty value requests the first page. It is overwritten with data.getPos() after
     * every response whose data is non-null.
     */
    private String pos;
    private List<AtMeModel> models = new ArrayList<AtMeModel>();
    private YFootView footView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_atme;
    }

    /**
     * Hides any page alert and shows the spinner only when the list is empty. It then requests the
     * page at pos and passes the response to handleGlobalResult, with a data handler and a message
     * handler that toasts.
     */
    private void loadData() {
        alertView.a();
        // The footer occupies one adapter row, so it is subtracted. With only the footer attached,
        // 1 - 1 = 0 and the spinner is shown.
        if (adapter == null || adapter.getItemCount() - (adapter.hasFooter() ? 1 : 0) == 0) {
            loadingView.setVisibility(View.VISIBLE);
        }
        DataFactory.create(NotifyApi.class).fetchAtMeMsgs(pos).enqueue(new Callback<JsonGlobalResult<PageData2<AtMeModel>>>() {
            @Override
            public void onResponse(Call<JsonGlobalResult<PageData2<AtMeModel>>> call, Response<JsonGlobalResult<PageData2<AtMeModel>>> response) {
                loadingView.setVisibility(View.GONE);
                ResultKt.handleGlobalResult(
                        response,
                        data -> {
                            ChattingDao dao = AppInitializer.getSharedManager();
                            // The empty notice appears only for a first-page request (pos null);
                            // an empty later page leaves the existing rows visible.
                            if (pos == null && (data == null || data.getTopics() == null || data.getTopics().size() == 0)) {
                                alertView.c("无内容", R.drawable.tips_icons_03);
                            } else {
                                alertView.a();
                            }
                            //是否加载更多
                            if (data != null && data.getTopics() != null && data.getTopics().size() >= 20) {
                                footView.showViewMore(false);
                            } else {
                                footView.showNoMore();
                            }

                            if (data != null) {
                                List<AtMeModel> datas = data.getTopics();
                                if (datas != null && !datas.isEmpty()) {
                                    // A first-page load replaces the rows rather than appending to
                                    // them, so a reload does not duplicate entries.
                                    if (TextUtils.isEmpty(pos)) {
                                        models.clear();
                                    }
                                    // On the first page, the session preview uses only the first
                                    // item of this response. Any exception while building it falls
                                    // back to clearBadge for the same id.
                                    if (TextUtils.isEmpty(pos)) {
                                        try {
                                            AtMeModel model = data.getTopics().get(0);
                                            ForumTopicModel topic = model.getTopic();
                                            String content;
                                            if (model.getPost() != null) {
                                                content = model.getPost().content;
                                            } else if (topic != null) {
                                                content = topic.getContent();
                                            } else {
                                                content = "";
                                            }

                                            // The preview text is the user's name, the item's own
                                            // content, then ": " and the post or topic content.
                                            // Any of these may be empty.
                                            String f = model.getUser().getBeizName() + model.getContent() + ": " + content;
                                            // The preview is capped at 40 characters. A
                                            // 55-character string keeps only its first 40.
                                            if (f.length() > 40) {
                                                f = f.substring(0, 40);
                                            }
                                            dao.resetSession("-8", f);
                                        } catch (Throwable ignored) {
                                            dao.clearBadge("-8");
                                        }
                                    }

                                    models.addAll(datas);
                                    adapter.notifyDataSetChanged();
                                }
                                // The cursor advances even when the page had no items, so the next
                                // load asks for whatever page the server reported.
                                pos = data.getPos();
                            }
                            return null;
                        },
                        msg -> {
                            ToastUtils.showShortToast(AtMeActivity.this, msg);
                            return null;
                        }
                );
            }

            @Override
            public void onFailure(Call<JsonGlobalResult<PageData2<AtMeModel>>> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
                // With no rows, a full-page network error is shown. Otherwise, the footer offers a
                // tap-to-retry unless footView.isFooterAttached() returns true.
                if (adapter.getItemCount() - (adapter.hasFooter() ? 1 : 0) == 0) {
                    alertView.c("网络异常", R.drawable.net_error);
                } else if (!footView.isFooterAttached()) {
                    footView.showMessage("点击重新加载", true);
                }
            }
        });
    }

    private void initTitle() {
        toolbar.setTitle("@我的");
        setBackNavigation(); /// 显示返回按钮
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initViews() {
        initTitle();

        recyclerView = (RecyclerView) findViewById(R.id.atme_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        alertView = (PageAlertView) findViewById(R.id.loading_alert_view);
        loadingView = findViewById(R.id.loading_view);

        footView = new YFootView(this, R.drawable.selector_list_item_white_gray, recyclerView);
        // Each "more" tap calls loadData with the current pos, which fetches the page after the
        // rows already shown.
        footView.setOnMoreListener(() -> loadData());


        adapter = new AtMeAdapter(models, this);
        recyclerView.setAdapter(adapter);
        // The footer is added before the first load, so hasFooter() is true in the row-count
        // checks inside loadData.
        adapter.addFooter(footView);
        loadData();
    }

}
