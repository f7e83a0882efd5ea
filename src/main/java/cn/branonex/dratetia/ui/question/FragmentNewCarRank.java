/*
 * Shows a new-car ranking list in the shared header-and-notice layout, loaded page by page through
 * CommunityApi.getNewCarRank. initData creates the api in initLoading and then requests the first
 * page. A null cursor marks the first page. A full page is 10 rows, and a first page under 7 rows
 * gets a filler item.
 */
package cn.branonex.dratetia.ui.question;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.api.CommunityApi;
import cn.branonex.dratetia.model.forum.FootHolderModel;
import cn.branonex.dratetia.model.question.JsonNewCarRank;
import cn.branonex.dratetia.model.question.QuestionNoticeModel;
import cn.branonex.dratetia.ui.forum.footer.FootAdapter;
import cn.branonex.dratetia.ui.question.provider.CarRankProvider;
import cn.branonex.dratetia.ui.question.provider.NoticeProvider;

import com.dratetia.libraries.clui.multitype.ItemList;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.cllistfragment.ListAdapter;
import com.dratetia.support.clutils.utils.DensityUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentNewCarRank extends FragmentNewCar {
    private CommunityApi api;

    /**
     * null marks the first page. TextUtils.equals treats two nulls as equal.
     */
    private static final String defaultPos = null;
    private String cursor;

    private void loadRank() {
        // api is set in initLoading, so initData must run before a load-more triggers loadData.
        api.getNewCarRank(cursor).enqueue(new Callback<JsonNewCarRank>() {
            @Override
            public void onResponse(Call<JsonNewCarRank> call, Response<JsonNewCarRank> response) {
                JsonNewCarRank json = response.body();
                if (getActivity() != null && json != null && json.getCode() == 1 && json.getData() != null &&
                        json.getData().getList() != null && !json.getData().getList().isEmpty()) {

                    ItemList itemList = new ItemList();
                    itemList.addAll(json.getData().getList());

                    // The first page replaces the list with header, notice and rows, while later
                    // pages are appended.
                    if (TextUtils.equals(cursor, defaultPos)) {
                        addItemsWithNotice(itemList, notice);
                    } else {
                        appendItems(itemList);
                    }

                    // Fewer than 10 rows ends paging. For example, 8 rows shows no more, while 10
                    // keeps load-more on.
                    if (10 > json.getData().getList().size()) {
                        showNoMoreData();
                    } else {
                        showLoadMore();
                        showLoadingIndicator();
                    }

                    // A short first page gets a filler item. For example, 3 rows adds
                    // FootHolderModel(3, 7).
                    if (7 > json.getData().getList().size() && TextUtils.equals(cursor, defaultPos)) {
                        addItem(new FootHolderModel(json.getData().getList().size(), 7));
                    }

                    // The cursor is advanced last, so the first-page checks above still see null.
                    cursor = json.getData().getPos();
                    setLoadingState(false);
                } else {
                    // Code 1 with an empty later page only ends paging. Any other case goes to
                    // showResult with the server message or the ranking empty text.
                    if (json != null && json.getCode() == 1 && !TextUtils.equals(cursor, defaultPos)) {
                        showNoMoreData();
                    } else {
                        showResult(TextUtils.equals(cursor, defaultPos), json != null ? json.getMsg() : null, "排行榜暂无数据");
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonNewCarRank> call, Throwable t) {
                showResult(TextUtils.equals(cursor, defaultPos), null, null);
            }
        });
    }


    private void initLoading() {
        setHasLoadMore(true);
        setLoadingState(true);
        // The api is created here, after the loading state is set and before loadRank uses it.
        api = DataFactory.create(CommunityApi.class);
    }

    @Override
    public void registerProviders(ListAdapter adapter) {
        // Rows use ListBean. The notice and filler footer share the same providers as the topic
        // list.
        adapter.register(JsonNewCarRank.DataBean.ListBean.class, new CarRankProvider());
        adapter.register(QuestionNoticeModel.class, new NoticeProvider());
        adapter.register(FootHolderModel.class, new FootAdapter());
    }

    @Override
    public void adjustHeaderHeight() {
        // The blank header is sized to 198dp, matching the topic list.
        if (headerView.getLayoutParams() != null) {
            headerView.getLayoutParams().height = DensityUtils.dpToPx(198);
        } else {
            headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(198)));
        }
    }

    @Override
    public void loadData() {
        loadRank();
    }

    @Override
    protected void getParams() {
        super.getParams();
    }

    /**
     * Unlike the topic list, no type argument is stored, only the position and title.
     */
    public static FragmentNewCarRank newInstance(String title, int position) {

        Bundle args = new Bundle();
        args.putInt("pos", position);
        args.putString("tips", title);
        FragmentNewCarRank fragment = new FragmentNewCarRank();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        initLoading();
        loadRank();
    }
}
