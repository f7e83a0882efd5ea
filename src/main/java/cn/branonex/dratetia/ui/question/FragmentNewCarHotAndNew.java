/*
 * Loads question topics for one car type, one page at a time, through CommunityApi.getAskList. A
 * null cursor marks the first page. The first page replaces the list with the header and notice,
 * while later pages are appended. Each response's users and posts are handed to the topic
 * provider. The cursor then moves to the position the response returns.
 */
package cn.branonex.dratetia.ui.question;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.api.CommunityApi;
import cn.branonex.dratetia.model.forum.FootHolderModel;
import cn.branonex.dratetia.model.forum.ForumModel;
import cn.branonex.dratetia.model.forum.TieZiResultJson;
import cn.branonex.dratetia.model.question.QuestionNoticeModel;
import cn.branonex.dratetia.ui.forum.footer.FootAdapter;
import cn.branonex.dratetia.ui.information.banner.TopicListAdapter;
import cn.branonex.dratetia.ui.question.provider.NoticeProvider;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clui.multitype.ItemList;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.cllistfragment.ListAdapter;
import com.dratetia.support.clutils.utils.DensityUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class FragmentNewCarHotAndNew extends FragmentNewCar {
    /**
     * From the "new_car" argument, with 0 as the default. It is sent with each request, and 0
     * picks the hot empty-list text.
     */
    private int carType;

    private TopicListAdapter userInfoProvider;
    private ItemList topicList;
    private CommunityApi api;

    /**
     * A null cursor means the first page. TextUtils.equals treats two nulls as equal.
     */
    private static final String defaultPos = null;
    private String cursor;

    private void loadTopics() {
        api = DataFactory.create(CommunityApi.class);
        Call<TieZiResultJson> call = api.getAskList(carType, cursor, "1");
        call.enqueue(new Callback<TieZiResultJson>() {
            @Override
            public void onResponse(Call<TieZiResultJson> call, Response<TieZiResultJson> response) {
                final TieZiResultJson json = response.body();
                // A null activity means the fragment is detached, so the success branch does not
                // touch the UI.
                if (getActivity() != null && json != null && json.getCode() == 1 && json.getListData() != null && !json.getListData().isEmpty()) {
                    ForumModel forum = json.getData().getForum();
                    // Forum id and name reach the host only when it is a NewCarQAActivity.
                    if (forum != null && getActivity() instanceof NewCarQAActivity) {
                        ((NewCarQAActivity) getActivity()).setForumInfo(forum.getFid(), forum.getName());
                    }

                    List<ForumTopicModel> topics = json.getData().getTopic();

                    topicList = new ItemList();
                    topicList.addAll(topics);

                    if (TextUtils.equals(cursor, defaultPos)) {
                        addItemsWithNotice(topicList, notice);
                    } else {
                        appendItems(topicList);
                    }
                    userInfoProvider.addUsers(json.getData().getUser());
                    userInfoProvider.addReplies(json.getData().getPost());

                    // Fewer than 20 rows means the last page. For example, 15 rows calls
                    // showNoMoreData, while 20 rows keeps load-more on.
                    if (20 > json.getListData().size()) {
                        showNoMoreData();
                    } else {
                        showLoadMore();
                        showLoadingIndicator();
                    }

                    // A short first page gets a filler item. For example, 2 rows adds
                    // FootHolderModel(2, 4).
                    if (4 > json.getListData().size() && TextUtils.equals(cursor, defaultPos)) {
                        addItem(new FootHolderModel(json.getListData().size(), 4));
                    }

                    // The cursor advances only after the first-page checks above, so they still
                    // see the null cursor.
                    cursor = json.getData().getPos();
                    setLoadingState(false);

                } else {

                    // On a failed or empty result, the first page shows the empty text for this
                    // type. Later pages fall through to error or retry.
                    boolean isHot = carType == 0;
                    String empty = isHot? "热门问题暂无数据":"最新问题暂无数据";
                    showResult(TextUtils.equals(cursor, defaultPos), json != null ? json.getMsg() : null, empty);
                }
            }

            @Override
            public void onFailure(Call<TieZiResultJson> call, Throwable t) {
                showResult(TextUtils.equals(cursor, defaultPos), null, null);
            }
        });
    }


    private void initLoading() {
        setHasLoadMore(true);
        setLoadingState(true);
    }

    @Override
    protected void getParams() {
        super.getParams();
        if (getArguments() != null) {
            carType = getArguments().getInt("new_car", 0);
        }
        // Built here because initViews calls getParams before registerProviders, which registers
        // this provider for ForumTopicModel.
        userInfoProvider = new TopicListAdapter(getActivity());
    }

    @Override
    public void registerProviders(ListAdapter adapter) {
        adapter.register(ForumTopicModel.class, userInfoProvider);
        adapter.register(QuestionNoticeModel.class, new NoticeProvider());
        adapter.register(FootHolderModel.class, new FootAdapter());
    }

    /**
     * Resetting the cursor makes the next response replace the list instead of appending to it.
     */
    public void refresh() {

        cursor = defaultPos;
        loadTopics();
    }

    @Override
    public void adjustHeaderHeight() {
        // Sets the blank header to 198dp, creating layout params if none exist yet.
        if (headerView.getLayoutParams() != null) {
            headerView.getLayoutParams().height = DensityUtils.dpToPx(198);
        } else {
            headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(198)));
        }
    }

    @Override
    public void loadData() {
        loadTopics();
    }

    public static FragmentNewCarHotAndNew newInstance(int type, String title, int position) {

        Bundle args = new Bundle();
        args.putInt("new_car", type);
        args.putString("tips", title);
        args.putInt("pos", position);
        FragmentNewCarHotAndNew fragment = new FragmentNewCarHotAndNew();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Shows the footer and content area before the first request.
        initLoading();
        loadTopics();
    }

}
