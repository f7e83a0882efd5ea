/*
 * Shows a paged list of question topics whose endpoint and decoration depend on an integer type
 * and on whether the fragment was opened for a tag. initData lays out the page and requests the
 * first page; loadData requests later ones. Each response appends topics, feeds users and replies
 * to the topic adapter, and replaces the pos cursor sent with the next request. On the first page
 * (pos still null), type 1 gets a header, notice and talent card from the stored banner, while
 * other types get the inherited notice. updateBanner can also insert those cards into a list that
 * is already shown.
 */
package cn.branonex.dratetia.ui.question;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.api.CommunityApi;
import cn.branonex.dratetia.model.forum.FootHolderModel;
import cn.branonex.dratetia.model.forum.ForumModel;
import cn.branonex.dratetia.model.forum.TieZiResultJson;
import cn.branonex.dratetia.model.question.QuestionBannerModel;
import cn.branonex.dratetia.model.question.QuestionNoticeModel;
import cn.branonex.dratetia.model.question.QuestionTalentModel;
import cn.branonex.dratetia.ui.forum.footer.FootAdapter;
import cn.branonex.dratetia.ui.information.banner.TopicListAdapter;
import cn.branonex.dratetia.ui.question.provider.NoticeProvider;
import cn.branonex.dratetia.ui.question.provider.QuestionTalentProvider;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clui.header.HeaderHeightProvider;
import com.dratetia.libraries.clui.multitype.ItemList;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.cllistfragment.ListAdapter;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.clutils.utils.ListUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class FragmentNewQuestion extends FragmentNewCar {
    private ItemList topicItems;
    private TopicListAdapter infoAdapter;
    private CommunityApi api;
    private String tag = null;
    private int type;
    private String pos;
    private boolean fromTag;
    /**
     * Null, so TextUtils.equals(pos, NO_TAG) is true only before the first successful response
     * sets pos, which marks a first-page load.
     */
    private static final String NO_TAG = null;

    /**
     * Kept by updateBanner so that a later first-page load of type 1 can decorate its list with
     * it.
     */
    private QuestionBannerModel.DataBean banner;

    /**
     * Chooses the request by type, always asking for 20 items: type 5 uses the ask endpoint, type
     * 1 and untagged type 2 use the plain type endpoint, and every other case sends the tag.
     */
    private void loadData2() {
        api = DataFactory.create(CommunityApi.class);
        Call<TieZiResultJson> apiScl;
        switch (type) {
            case 5:
                apiScl = api.getAskTopics(20, 1, pos);
                break;
            default:
                if (type == 1 || (type == 2 && !fromTag))
                    apiScl = api.getTopicsByType(type, pos, 20);
                else
                    apiScl = api.getTopicsByTypeTagged(type, tag, pos, 20);
                break;
        }

        apiScl.enqueue(new Callback<TieZiResultJson>() {
            @Override
            public void onResponse(Call<TieZiResultJson> call, Response<TieZiResultJson> response) {
                TieZiResultJson resultJson = response.body();
                // Only a success code with a non-empty list counts as data; an absent activity,
                // null body or empty list falls through to the empty or error view.
                if (getActivity() != null && resultJson != null && resultJson.getCode() == 1 &&
                        resultJson.getListData() != null && !resultJson.getListData().isEmpty()) {
                    if (resultJson.getData().getForum() != null && getActivity() instanceof NewCarQAActivity) {
                        ForumModel forumModel = resultJson.getData().getForum();
                        ((NewCarQAActivity) getActivity()).setForumInfo(forumModel.getFid(), forumModel.getName());
                    }
                    List<ForumTopicModel> topics = resultJson.getData().getTopic();
                    topicItems = new ItemList();
                    topicItems.addAll(topics);

                    // A null pos means this is the first page, which replaces the list and gets
                    // its decorations; later pages are appended.
                    if (TextUtils.equals(pos, NO_TAG)) {
                        if (type == 1) {
                            decorateItems(topicItems, banner);
                        } else {
                            addItemsWithNotice(topicItems, notice);
                        }
                    } else {
                        appendItems(topicItems);
                    }
                    infoAdapter.addUsers(resultJson.getData().getUser());
                    infoAdapter.addReplies(resultJson.getData().getPost());
                    // A page shorter than the 20 requested is taken as the last one, so load-more
                    // is turned off.
                    if (20 > resultJson.getListData().size()) {
                        showNoMoreData();
                    } else {
                        showLoadMore();
                        showLoadingIndicator();
                    }
                    // Pads a short untagged first page with a footer item; for example 3 results
                    // give FootHolderModel(3, 4).
                    if (!fromTag && 4 > resultJson.getListData().size() && TextUtils.equals(pos, NO_TAG)) {
                        addItem(new FootHolderModel(resultJson.getListData().size(), 4));
                    }

                    // Must run after the first-page checks above, since it replaces the null pos
                    // that marks the first page.
                    pos = resultJson.getData().getPos();
                    setLoadingState(false);
                } else {

                    // Picks the empty text by type; type 4 keeps this initial text and any type
                    // other than 2 to 5 gets the recommended-questions text.
                    String emptyText = "待解决暂无数据";
                    if (type == 2) {
                        emptyText = "一周热门暂无数据";
                    } else if (type == 5) {
                        emptyText = "待解决暂无数据";
                    } else if (type == 3) {
                        emptyText = "已解决暂无数据";
                    } else if (type == 4) {
                    } else {
                        emptyText = "推荐问答暂无数据";
                    }
                    // The first argument tells showResult whether the failed request was the first
                    // page or a later one.
                    showResult(TextUtils.equals(pos, NO_TAG), resultJson != null ? resultJson.getMsg() : null, emptyText);
                }
            }

            @Override
            public void onFailure(Call<TieZiResultJson> call, Throwable t) {
                showResult(TextUtils.equals(pos, NO_TAG), null, null);
            }
        });
    }

    /**
     * The 90dp top padding keeps the loading tips below the header in the modes that show one:
     * type 1, type 5 and untagged type 2.
     */
    private void setupLayout() {
        setHasLoadMore(true);
        if ((type == 2 && !fromTag) || type == 1 || type == 5) {
            loadingDataTips.setPadding(0, DensityUtils.dpToPx(90.0F), 0, 0);
        }
    }

    /**
     * Reads the arguments and builds infoAdapter, which registerProviders hands to the list
     * adapter, so this must run before providers are registered. Tag mode gives the adapter view
     * type 6 instead of the type.
     */
    @Override
    protected void getParams() {
        super.getParams();
        if (getActivity() instanceof HeaderHeightProvider) {
            host = (HeaderHeightProvider) getActivity();
        }
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            tag = getArguments().getString("tag");
            fromTag = getArguments().getBoolean("from_tag");
        }
        infoAdapter = new TopicListAdapter(getActivity(), fromTag ? 6 : type);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Sizes the header view to the host activity's header height; tag mode and activities that are
     * not a HeaderHeightProvider keep the header as it is.
     */
    @Override
    public void adjustHeaderHeight() {
        if (host == null || fromTag) return;
        if (headerView.getLayoutParams() != null) {
            headerView.getLayoutParams().height = (int) host.getHeaderHeight();
        } else {
            headerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, (int) host.getHeaderHeight()));
        }

    }

    @Override
    public void loadData() {
        loadData2();
    }

    @Override
    public void initData(Bundle b) {
        setupLayout();
        loadData2();
    }

    public static FragmentNewQuestion newInstance(int type, int pos) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("pos", pos);
        FragmentNewQuestion f = new FragmentNewQuestion();
        f.setArguments(bundle);
        return f;
    }

    /**
     * Tag mode: loadData2 then sends the tag for every type except 5, and the header and
     * short-page footer are left out.
     */
    public static FragmentNewQuestion newTagInstance(int type, String tag) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("tag", tag);
        bundle.putBoolean("from_tag", true);
        FragmentNewQuestion f = new FragmentNewQuestion();
        f.setArguments(bundle);
        return f;
    }

    public static FragmentNewQuestion newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        FragmentNewQuestion f = new FragmentNewQuestion();
        f.setArguments(bundle);
        return f;
    }

    /**
     * Builds the first page of type 1 when it holds at least one topic. The header goes at index 0
     * and the notice, if it has text, at index 1. The talent card is then placed after the first
     * two topics, at index 3 with no notice or 4 with one. With 5 topics and a notice, the indices
     * are header 0, notice 1, topics 2 and 3, talent 4.
     */
    public void decorateItems(ItemList topicItems, QuestionBannerModel.DataBean banner) {
        boolean insertNotice = false;
        if (ListUtils.isNotNull(topicItems) && !topicItems.isEmpty()) {
            topicItems.add(0, headerItem);
            if (banner != null) {//set notice and talent

                if (banner.getNotice() != null && !banner.getNotice().isEmpty() && !TextUtils.isEmpty(banner.getNotice().get(0).getText())) {
                    insertNotice = true;
                    if (topicItems.size() >= 2)
                        topicItems.add(1, banner.getNotice().get(0));
                    else
                        topicItems.add(banner.getNotice().get(0));
                }
                if (topicItems.size() >= (insertNotice ? 4 : 3)) {
                    QuestionTalentModel questionTalentModel = new QuestionTalentModel();
                    questionTalentModel.setList(banner.getList());
                    questionTalentModel.setIdentity_auth(banner.getIdentity_auth());
                    topicItems.add(insertNotice ? 4 : 3, questionTalentModel);
                }
            }
            setItems(topicItems);
        }
    }

    /**
     * Stores the banner and, if the list already exists, inserts the notice at position 1 once
     * more than 2 items are shown. It then adds the talent card at 3 or 4 when more than 4 items
     * are shown, or more than 5 with the notice. The banner is read without a null check, so
     * callers must pass a non-null one.
     */
    public void updateBanner(QuestionBannerModel.DataBean banner) {
        this.banner = banner;
        if (adapter == null) return;
        boolean insertNotice = false;
        int headerCount = 1;
        if (adapter.getItemCount() > 2 && banner.getNotice() != null && !banner.getNotice().isEmpty() && !TextUtils.isEmpty(banner.getNotice().get(0).getText())) {
            insertNotice = true;
            adapter.insertItem(banner.getNotice().get(0), headerCount);
        }

        if (adapter.getItemCount() > (insertNotice ? 5 : 4) && banner.getList() != null) {
            QuestionTalentModel questionTalentModel = new QuestionTalentModel();
            questionTalentModel.setList(banner.getList());
            questionTalentModel.setIdentity_auth(banner.getIdentity_auth());
            adapter.insertItem(questionTalentModel, insertNotice ? 4 : 3);
        }
    }


    /**
     * Maps each item class in the list to the view provider that renders it.
     */
    @Override
    public void registerProviders(ListAdapter adapter) {
        adapter.register(ForumTopicModel.class, infoAdapter);
        adapter.register(FootHolderModel.class, new FootAdapter());
        adapter.register(QuestionNoticeModel.class, new NoticeProvider());
        adapter.register(QuestionTalentModel.class, new QuestionTalentProvider());
    }
}
