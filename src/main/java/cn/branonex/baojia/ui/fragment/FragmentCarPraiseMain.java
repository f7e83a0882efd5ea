/*
 * Shows a car series' review summary: a four-column grid of rating categories, the first
 * real-owner review and the first media review, each with links to the full lists. Loading is
 * lazy. setUserVisibleHint and onCreateView each call getData, but only once both the first
 * visible hint and the view inflation have happened, whichever comes last. getData then fills the
 * page through showData and updateCategories, or shows a message in alertView. A ToggleState event
 * posted on EventBus with checked set reloads the page, and onDestroy unregisters the subscriber.
 */
package cn.branonex.baojia.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.params.ToggleState;
import cn.branonex.baojia.model.JsonCarSeries;
import cn.branonex.dratetia.model.forum.MSize;
import cn.branonex.baojia.model.praise.CarPraiseCategoryModel;
import cn.branonex.baojia.model.praise.CarPraiseOwnerModel;
import cn.branonex.baojia.model.praise.CarPraiseThreePartyModel;
import cn.branonex.baojia.model.praise.JsonCarPraiseMainSub;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.adapter.praise.CarPraiseCategoryAdapter;
import cn.branonex.baojia.ui.viewholder.CarPraiseOwnerItemHolder;
import cn.branonex.baojia.ui.viewholder.CarPraiseThreePartyItemHolder;
import cn.branonex.baojia.utils.CarSeriesApi;
import cn.branonex.baojia.utils.DateFormatUtils;
import cn.branonex.baojia.utils.ExpandTextViewUtils;
import cn.branonex.baojia.utils.ImageSizeUtils;
import cn.branonex.dratetia.widget.PageAlertView;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 评价主页面
 */
public class FragmentCarPraiseMain extends Fragment implements View.OnClickListener {

    /**
     * Kept across view recreation, so onCreateView inflates and binds only once and later calls
     * return the same view tree.
     */
    private View rootView;
    private PageAlertView alertView;
    private View loadingView;
    private View noDataLayout, ownerMoreLayout;
    private View ownerMainLayout, threePartyMoreLayout;
    private RecyclerView categoryList;
    /**
     * The same list instance is given to categoryAdapter, so updateCategories must change it in
     * place rather than assign a new list.
     */
    private List<CarPraiseCategoryModel> categories = new ArrayList<>();
    private CarPraiseCategoryAdapter categoryAdapter;
    private TextView ownerGoodCount, ownerBadCount, ownerTitle; // 真实车主
    private TextView threePartyMoreButton, threePartyTitle, threePartyScore, postButton; // 三方机构
    private TextView ownerPostButton, ownerMoreButton; // 发表评价、更多评价
    private CarPraiseOwnerItemHolder ownerItemHolder; // 真实车主评论
    private CarPraiseThreePartyItemHolder threePartyItemHolder; // 三方机构
    private String seriesId, seriesAliasName;
    /**
     * Goes from 0 to 1 on the first visible hint, so later hints do not trigger another load.
     */
    private int visibleHintState = 0;
    /**
     * True until the first visible hint. It stops onCreateView from loading data for a page the
     * user has not yet shown.
     */
    private boolean waitingForVisible = true;

    /**
     * Service built by DataFactory. getPraiseIndex(seriesId) returns the Call that getData
     * enqueues.
     */
    BaojiaService carPraiseApi = DataFactory.create(BaojiaService.class);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events are delivered for the whole
        // fragment lifetime, including times when no view exists.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            seriesId = getArguments().getString("extra_string_series_id");
        }

        if (getContext() != null) {
            // Asynchronous fetch whose only effect is storing the series alias. A failure is
            // ignored, leaving seriesAliasName null.
            CarSeriesApi.loadCarSeries(seriesId, new Callback<JsonCarSeries>() {
                @Override
                public void onResponse(Call<JsonCarSeries> call, Response<JsonCarSeries> response) {
                    if (response != null && response.body() != null && response.body().getData() != null) {
                        seriesAliasName = response.body().getData().getAliasName();
                    }
                }

                @Override
                public void onFailure(Call<JsonCarSeries> call, Throwable t) {

                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // After a view recreation the cached rootView is returned as it is, with no new binding
        // and no new request.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_fragment_car_praise_main, null);

            initViews();

            // Covers the case where the visible hint came before the view existed.
            // setUserVisibleHint then skipped loading because alertView was still null.
            if (!waitingForVisible) {
                getData();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Cleared only at fragment destruction, not in onDestroyView, because the view tree is
        // cached and reused.
        ExpandTextViewUtils.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Subscribe
    public void onEventCarSelected(ToggleState state) {
        // An unchecked state is ignored. A checked one shows the spinner again and refetches for
        // the same seriesId.
        if (state.checked) {
            loadingView.setVisibility(View.VISIBLE);

            getData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only on the first time the fragment becomes visible. Later hints, visible or not,
        // change nothing.
        if (isVisibleToUser && visibleHintState == 0) {
            waitingForVisible = false;
            visibleHintState = 1;

            // alertView is non-null only after initViews has run, so this loads data only when the
            // view already exists. Otherwise onCreateView loads it, since waitingForVisible is now
            // false.
            if (alertView != null) {
                getData();
            }
        }
    }

    private void initViews() {
        // Without a context no views are looked up, and every later field use would find null.
        if (getContext() == null) {
            return;
        }

        alertView = (PageAlertView) rootView.findViewById(R.id.bj_alert);
        loadingView = rootView.findViewById(R.id.bj_loading_view);
        loadingView.setVisibility(View.VISIBLE);

        noDataLayout = rootView.findViewById(R.id.bj_car_praise_main_owner_nodata_layout);

        ownerMainLayout = rootView.findViewById(R.id.bj_car_praise_main_owner_mainlayout);
        ownerMoreLayout = rootView.findViewById(R.id.bj_car_praise_main_owner_more_layout);
        threePartyMoreLayout = rootView.findViewById(R.id.bj_car_praise_main_three_party_more_layout);

        categoryList = (RecyclerView) rootView.findViewById(R.id.bj_car_praise_main_owner_category_layout);
        ownerPostButton = (TextView) rootView.findViewById(R.id.bj_car_praise_main_owner_post_button);
        ownerMoreButton = (TextView) rootView.findViewById(R.id.bj_car_praise_main_owner_more_button);
        ownerTitle = (TextView) rootView.findViewById(R.id.bj_car_praise_main_owner_head_title_name);
        ownerGoodCount = (TextView) rootView.findViewById(R.id.bj_car_praise_main_owner_head_goodcount);
        ownerBadCount = (TextView) rootView.findViewById(R.id.bj_car_praise_main_owner_head_badcount);

        threePartyMoreButton = (TextView) rootView.findViewById(R.id.bj_car_praise_main_three_party_more_button);
        threePartyTitle = (TextView) rootView.findViewById(R.id.bj_car_praise_main_three_party_head_title_name);
        threePartyScore = (TextView) rootView.findViewById(R.id.bj_car_praise_main_three_party_score);

        postButton = (TextView) rootView.findViewById(R.id.bj_car_praise_main_post_button);

        ownerItemHolder = new CarPraiseOwnerItemHolder(rootView.findViewById(R.id.bj_car_praise_main_owner_item));
        threePartyItemHolder = new CarPraiseThreePartyItemHolder(rootView.findViewById(R.id.bj_car_praise_main_three_party_item));

        // Passes the shared categories list. The meaning of the second argument, 1, is defined by
        // the adapter.
        categoryAdapter = new CarPraiseCategoryAdapter(getContext(), 1, categories);
        categoryAdapter.setOnCategoryClickListener(new CarPraiseCategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(int position, CarPraiseCategoryModel category) {
                // Opens the owner review list filtered by the tapped category's rate value. The
                // "more" layout passes null instead, for the unfiltered list.
                BaojiaContainerActivity.enterOwnerPraiseList(getContext(), seriesId, category.rate);
            }
        });
        // Four categories per row.
        categoryList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        categoryList.setAdapter(categoryAdapter);

        // These four views all route to onClick, which tells them apart by identity.
        // ownerMoreButton and threePartyMoreButton get no listener here; only their surrounding
        // layouts do.
        ownerMoreLayout.setOnClickListener(this);
        threePartyMoreLayout.setOnClickListener(this);
        ownerPostButton.setOnClickListener(this);
        postButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The bottom post button and the owner-section post button both open the post screen with
        // the same request value.
        if (view == postButton || view == ownerPostButton) {
            BaojiaContainerActivity.enterPostPraise(view.getContext(), seriesId, 1002);

            EventTracker.logEventValue(view.getContext(), "612_koubei", "发布口碑");
        } else if (view == ownerMoreLayout) {
            BaojiaContainerActivity.enterOwnerPraiseList(view.getContext(), seriesId, null);

            EventTracker.logEventValue(getContext(), "612_koubei", "车实车主口碑");
        } else if (view == threePartyMoreLayout) {
            BaojiaContainerActivity.enterMediaPraiseList(view.getContext(), seriesId);

            EventTracker.logEventValue(getContext(), "612_koubei", "来自汽车媒体口碑");
        }
    }

    /**
     * <p>用于获取当前车系的口碑信息</p>
     */
    private void getData() {
        if (getContext() == null) {
            return;
        }

        // Runs the request asynchronously. The callback may arrive after the fragment is detached,
        // hence the checks in each branch.
        carPraiseApi.getPraiseIndex(seriesId).enqueue(new Callback<JsonCarPraiseMainSub>() {
            @Override
            public void onResponse(Call<JsonCarPraiseMainSub> call, Response<JsonCarPraiseMainSub> response) {
                // Stops a detached fragment from touching its views. The failure branch checks
                // getActivity instead for the same purpose.
                if (getContext() == null) {
                    return;
                }

                loadingView.setVisibility(View.GONE);

                JsonCarPraiseMainSub body = response.body();
                // The page counts as having data only when code is 1 and the rate list has at
                // least one entry. Missing or empty reviews are then handled per section in
                // showData.
                if (body != null && body.getCode() == 1 && body.data != null
                        && body.data.rate != null && body.data.rate.size() > 0) { // 有数据 更新页面
                    showData(body.data);
                } else {
                    // Covers every other case, including a null body and a non-1 code. The message
                    // says no reviews are available yet.
                    alertView.showMessage("暂时没有口碑", R.drawable.bj_icon_network_no_result);
                }
            }

            @Override
            public void onFailure(Call<JsonCarPraiseMainSub> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }

                loadingView.setVisibility(View.GONE);
                // Transport failure; the message reports a network error.
                alertView.showMessage("网络异常", R.drawable.bj_icon_network_error);
            }
        });
    }

    /**
     * 显示口碑数据
     *
     * @param data {@link JsonCarPraiseMainSub.DataBean}
     */
    private void showData(JsonCarPraiseMainSub.DataBean data) {
        // 更新头部类目
        updateCategories(data.rate);

        // Hides any message from an earlier load before showing the main content.
        alertView.hide();
        rootView.findViewById(R.id.bj_car_praise_main_view).setVisibility(View.VISIBLE);

        // 真实车主口碑
        List<CarPraiseOwnerModel> ownerPraises = data.cl_praise;
        // Shows the empty-state layout and hides the post button and the good and bad counts. The
        // title shows a count of 0 and ignores cl_praise_count.
        if (ownerPraises == null || ownerPraises.size() == 0) { //无数据
            noDataLayout.setVisibility(View.VISIBLE);
            postButton.setVisibility(View.GONE);
            ownerMainLayout.setVisibility(View.GONE);

            ownerGoodCount.setVisibility(View.GONE);
            ownerBadCount.setVisibility(View.GONE);

            ownerTitle.setText("真实车主口碑(0条)");
        } else {
            noDataLayout.setVisibility(View.GONE);
            postButton.setVisibility(View.VISIBLE);
            ownerMainLayout.setVisibility(View.VISIBLE);

            ownerGoodCount.setVisibility(View.VISIBLE);
            ownerBadCount.setVisibility(View.VISIBLE);

            // The count shown comes from cl_praise_count as returned, not from the list size. The
            // list only provides the single preview item.
            ownerTitle.setText(String.format("真实车主口碑(%s条)", data.cl_praise_count));
            ownerMoreButton.setText(String.format("查看全部口碑(%s条)", data.cl_praise_count));

            // 更新真实车主口碑item信息
            if (ownerItemHolder != null) {
                // Only the first owner review, cl_praise.get(0), is previewed. The list is known
                // to be non-empty here.
                ownerItemHolder.nickNameView.setText(data.cl_praise.get(0).nick);
                ownerItemHolder.carNameView.setText(data.cl_praise.get(0).car_full_name);
                ownerItemHolder.commentView.setText(data.cl_praise.get(0).rate_comment);
                // The line count is only known after layout, so the check runs in a global-layout
                // listener. The laidOut flag makes it act on the first pass only, and the
                // listener removes itself after that pass.
                ownerItemHolder.commentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    boolean laidOut = false; //Layout完成标志

                    @Override
                    public void onGlobalLayout() {
                        //保证只运行一次
                        if (!laidOut) {
                            // More than four lines counts as long. The expand layout appears and
                            // toggles the comment between collapsed and expanded. Otherwise it is
                            // hidden.
                            if (ownerItemHolder.commentView.getLineCount() > 4) { //大于4行
                                ownerItemHolder.extendLayout.setVisibility(View.VISIBLE);
                                ownerItemHolder.extendLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ExpandTextViewUtils.toggle(ownerItemHolder.commentView, ownerItemHolder.extendLayout);
                                    }
                                });
                            } else {
                                ownerItemHolder.extendLayout.setVisibility(View.GONE);
                            }
                            laidOut = true;
                            ownerItemHolder.commentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
                // create_time must be a decimal string. Long.valueOf throws NumberFormatException
                // on anything else, such as an empty or non-numeric value.
                ownerItemHolder.timeView.setText(DateFormatUtils.format(Long.valueOf(data.cl_praise.get(0).getCreate_time()), "yyyy-MM-dd"));

                // Builds one colored HTML span per rate item: red when isGood() is -1, green
                // otherwise, each followed by a space. For a bad item A and a good item B it gives
                // "<font color = '#f82d2d'>A</font> <font color = '#3cc144'>B</font> ".
                String tempPoint = "";
                for (CarPraiseCategoryModel model : data.cl_praise.get(0).rate_list) {
                    if (model.isGood() == -1) { // 差评
                        tempPoint += "<font color = '#f82d2d'>" + model.name + "</font> ";
                    } else { // 好评
                        tempPoint += "<font color = '#3cc144'>" + model.name + "</font> ";
                    }
                }
                // trim removes the trailing space left by the last span. Names are inserted as
                // they are, so markup inside a name is interpreted by Html.fromHtml.
                ownerItemHolder.pointView.setText(Html.fromHtml(tempPoint.trim()));

                ImageRequest.ImageRequestBuilder avatarBuilder = new ImageRequest.ImageRequestBuilder();
                avatarBuilder.url(data.cl_praise.get(0).avatar);
                avatarBuilder.into(ownerItemHolder.avatarView);
                ImageLoader.load(getContext(), avatarBuilder.build());

                // The logo is scaled to a fixed height of 16 dp, with its width kept in proportion
                // to the size that ImageSizeUtils reports for the URL.
                MSize brandSize = ImageSizeUtils.getSize(data.cl_praise.get(0).car_brand_logo);
                int brandHeight = DensityUtils.dp2px(16.0F);
                int brandWidth = brandHeight;
                if (brandSize.width != 0 && brandSize.height != 0) {
                    // Multiplying before dividing keeps integer precision. A 120x60 logo with
                    // brandHeight 48 px gives 120 * 48 / 60 = 96 px wide. A zero dimension leaves
                    // the logo square.
                    brandWidth = brandSize.width * brandHeight / brandSize.height;
                }
                // The cast requires the logo view's parent in the layout to be a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ownerItemHolder.brandLogoView.getLayoutParams();
                layoutParams.width = brandWidth;
                layoutParams.height = brandHeight;
                ownerItemHolder.brandLogoView.setLayoutParams(layoutParams);

                ImageRequest.ImageRequestBuilder brandBuilder = new ImageRequest.ImageRequestBuilder();
                brandBuilder.url(data.cl_praise.get(0).car_brand_logo);
                brandBuilder.into(ownerItemHolder.brandLogoView);
                ImageLoader.load(getContext(), brandBuilder.build());

                ownerItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaojiaContainerActivity.enterOwnerPraiseList(view.getContext(), seriesId, null);

                        EventTracker.logEventValue(getContext(), "612_koubei", "车实车主口碑");
                    }
                });
            }
        }

        // 来自汽车媒体人的口碑
        List<CarPraiseThreePartyModel> otherPraises = data.other_praise;
        // The whole media section is hidden when there are no media reviews. Unlike the owner
        // section, it has no empty-state layout.
        if (otherPraises == null || otherPraises.size() == 0) {
            rootView.findViewById(R.id.bj_car_praise_main_three_party_layout).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.bj_car_praise_main_three_party_layout).setVisibility(View.VISIBLE);

            // Counts and score come from the separate other_praise_count and other_praise_score
            // fields, shown as they are.
            threePartyTitle.setText(String.format("来自汽车媒体车主口碑(%s条)", data.other_praise_count));
            threePartyMoreButton.setText(String.format("查看全部口碑(%s条)", data.other_praise_count));
            threePartyScore.setText(String.format("%s分", data.other_praise_score));

            // 更新三方机构口碑item信息
            if (threePartyItemHolder != null) {
                threePartyItemHolder.nickNameView.setText(data.other_praise.get(0).nick_name);
                threePartyItemHolder.carNameView.setText(data.other_praise.get(0).car_full_name);
                threePartyItemHolder.cityView.setText(data.other_praise.get(0).car_purchase_city);
                threePartyItemHolder.priceView.setText(data.other_praise.get(0).car_purchase_price);
                // The leading space separates the text from the flag label that setStyleFlag adds.
                // Colors are ARGB: green or red label on white.
                threePartyItemHolder.advantageView.setText(" " + data.other_praise.get(0).advantage);
                threePartyItemHolder.advantageView.setStyleFlag("优点", 0xFF3CC144, 0xFFFFFFFF);
                threePartyItemHolder.disadvantageView.setText(" " + data.other_praise.get(0).disadvantage);
                threePartyItemHolder.disadvantageView.setStyleFlag("缺点", 0xFFF82D2D, 0xFFFFFFFF);
                threePartyItemHolder.scoreView.setText(String.format("评分\n%s", data.other_praise.get(0).score));
                threePartyItemHolder.timeView.setText(data.other_praise.get(0).create_time);

                ImageRequest.ImageRequestBuilder avatarBuilder = new ImageRequest.ImageRequestBuilder();
                avatarBuilder.url(data.other_praise.get(0).avatar);
                avatarBuilder.into(threePartyItemHolder.avatarView);
                ImageLoader.load(getContext(), avatarBuilder.build());

                threePartyItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaojiaContainerActivity.enterMediaPraiseList(view.getContext(), seriesId);

                        EventTracker.logEventValue(getContext(), "612_koubei", "来自汽车媒体口碑");
                    }
                });
            }
        }
    }

    private void updateCategories(List<CarPraiseCategoryModel> newCategories) {
        if (getContext() == null) {
            return;
        }

        // An empty list only hides the grid. The earlier categories and good and bad counts stay
        // as they were. showData is reached only with a non-empty rate list, so this branch is not
        // taken from there.
        if (newCategories == null || newCategories.isEmpty()) {
            categoryList.setVisibility(View.GONE);
        } else {
            categories.clear();
            categories.addAll(newCategories);

            // A full refresh, since the entire list content was replaced.
            categoryAdapter.notifyDataSetChanged();

            for (CarPraiseCategoryModel model : newCategories) {
                if (model == null) {
                    continue;
                }

                // Good and bad totals come from the category whose name is "全部". If several match,
                // the last one wins; if none does, the counts keep their earlier text.
                if (TextUtils.equals(model.name, "全部")) {
                    ownerGoodCount.setText(Html.fromHtml("<font color='#818181'>好评</font> <font color='#3cc144'>" + model.good_num + "</font>"));
                    ownerBadCount.setText(Html.fromHtml("<font color='#818181'>差评</font> <font color='#f82d2d'>" + model.bad_num + "</font>"));
                }
            }
        }
    }

    /**
     * Factory that stores the arguments under the keys onCreate reads. onCreate reads only the
     * series id key.
     */
    public static FragmentCarPraiseMain newInstance(String seriesId, String seriesName) {
        FragmentCarPraiseMain fragment = new FragmentCarPraiseMain();
        Bundle args = new Bundle();
        args.putString("extra_string_series_id", seriesId);
        // Stored in the arguments, but nothing here reads it back.
        args.putString("extra_string_series_name", seriesName);
        fragment.setArguments(args);
        return fragment;
    }

}
