/*
 * Shows one owner review, fetched by the id stored in the fragment arguments. The screen is four
 * fixed header views followed by a list of per-category scored comments, plus a catalog popup that
 * jumps the list to any section. onCreate reads the arguments, and onCreateView builds the
 * toolbar, headers, list and popup once and then starts the request. The response handler splits
 * the score entries, binds the headers and refreshes the adapter. The two score lists and the
 * scroll flag are shared between the request callback, bindModel, the scroll listener and the
 * popup handler.
 */
package cn.branonex.baojia.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.model.praise.CarPraiseScoreModel;
import cn.branonex.baojia.model.praise.CarPraiseThreePartyModel;
import cn.branonex.baojia.model.praise.JsonCarPraiseDetail;
import cn.branonex.baojia.ui.adapter.praise.CarPraiseThreePartyDetailAdapter;
import cn.branonex.baojia.widget.BarChartView;
import cn.branonex.dratetia.widget.PageAlertView;
import cn.branonex.baojia.widget.popupwindow.PopupWindowCarPraiseDetailTitle;

import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;
import com.dratetia.libraries.clui.text.RichTextView;
import cn.branonex.dratetia.widget.toolbar.ClToolbar;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.ScreenUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 三方口碑详情
 */
public class FragmentCarPraiseThreePartyDetail extends Fragment implements View.OnClickListener {

    /**
     * Argument key written by newInstance and read back in onCreate, so both sides must use this
     * same constant.
     */
    private static final String KEY_CAR_PRAISE_ID = "extra_string_car_praise_id";

    private View rootView;
    private PageAlertView alertView;
    private View loadingView;
    private ClToolbar toolbar;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CarPraiseThreePartyDetailAdapter adapter;

    private View headOneView;
    private View headTwoView;
    private View headThreeView;
    private View headFourView;
    private RoundedImageView ownerAvatar;
    private RatingBar ownerRating;
    private RichTextView ownerNick;
    private RichTextView advantageText;
    private RichTextView disadvantageText;
    private TextView postTimeText;
    private TextView carNameText;
    private TextView carPriceText;
    private TextView carFromText;
    private TextView buyTimeText;
    private TextView travelDistanceText;
    private TextView fuelConsumptionText;
    private TextView scoreText;
    private ImageView catalogButton;
    /**
     * Read from the "extra_type" argument, which newInstance never sets, so Bundle.getInt yields 0
     * and initViews hides the toolbar unless a caller adds that key.
     */
    private int extraType;

    private PopupWindowCarPraiseDetailTitle catalogPopup;

    /**
     * Set when a jump target lies below the visible rows; the scroll listener clears it once
     * scrolling stops and then finishes aligning the target to the top.
     */
    private boolean scrollPending = false;
    private int targetPosition = 0;

    /**
     * Entries whose score is not -1; these become the bars of the chart in bindModel.
     */
    private List<CarPraiseScoreModel> chartScores = new ArrayList<>();
    /**
     * Entries with non-empty detail text; this list object is handed to the adapter once and
     * afterwards only cleared and refilled in place, never replaced.
     */
    private List<CarPraiseScoreModel> commentScores = new ArrayList<>();
    private String carPraiseId;

    BaojiaService api = DataFactory.create(BaojiaService.class);

    /**
     * The null-context checks here and in the callbacks skip all view work when the fragment is no
     * longer attached, since the reply can arrive after the user has left.
     */
    private void getData() {
        if (getContext() == null) {
            return;
        }
        api.getPraiseDetail(carPraiseId).enqueue(new Callback<JsonCarPraiseDetail>() {
            @Override
            public void onResponse(Call<JsonCarPraiseDetail> call, Response<JsonCarPraiseDetail> response) {
                if (getContext() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                JsonCarPraiseDetail detail = response.body();
                // Only a body with code 1 and non-null data counts as success; any other reply,
                // including an HTTP error with no parsed body, falls to the empty-result alert.
                if (detail != null && detail.getCode() == 1 && detail.data != null) {
                    alertView.hide();
                    // Must run before bindModel, which reads chartScores for the chart and
                    // commentScores for the catalog titles.
                    fillScoreLists(detail.data.score_detail);
                    bindModel(detail.data);
                    adapter.notifyDataSetChanged();
                    recyclerView.setVisibility(View.VISIBLE);
                    // The catalog button is made visible only when at least one comment section
                    // exists to jump to.
                    if (commentScores.size() > 0) {
                        catalogButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    alertView.show("暂时没有口碑", R.drawable.bj_icon_network_no_result);
                }
            }

            @Override
            public void onFailure(Call<JsonCarPraiseDetail> call, Throwable throwable) {
                if (getActivity() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                alertView.show("网络异常", R.drawable.bj_icon_network_error);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        if (v == catalogButton) {
            catalogPopup.showAtLocation(v, Gravity.CENTER, 0, 1);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            extraType = getArguments().getInt("extra_type");
            carPraiseId = getArguments().getString(KEY_CAR_PRAISE_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // rootView is kept across view re-creation, so inflation, setup and the request run once
        // per fragment instance and later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_fragment_car_praise_three_party_detail, null);
            // The toolbar is looked up first because initViews sets its visibility.
            initToolbar();
            initViews();
            getData();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initHeadViews() {
        if (getContext() == null) {
            return;
        }
        headOneView = View.inflate(getContext(), R.layout.bj_car_praise_detail_head1, null);
        headTwoView = View.inflate(getContext(), R.layout.bj_car_praise_detail_head2, null);
        headThreeView = View.inflate(getContext(), R.layout.bj_car_praise_detail_head3, null);
        headFourView = View.inflate(getContext(), R.layout.bj_car_praise_detail_head4, null);
        ownerAvatar = headOneView.findViewById(R.id.bj_car_praise_detail_owner_avatar);
        ownerRating = headOneView.findViewById(R.id.bj_car_praise_detail_owner_rating);
        ownerNick = headOneView.findViewById(R.id.bj_car_praise_detail_owner_nick);
        scoreText = headOneView.findViewById(R.id.bj_car_praise_detail_owner_score);
        postTimeText = headOneView.findViewById(R.id.bj_car_praise_detail_owner_post_time);
        carNameText = headTwoView.findViewById(R.id.bj_car_praise_detail_owner_car_name);
        carPriceText = headTwoView.findViewById(R.id.bj_car_praise_detail_owner_car_price);
        carFromText = headTwoView.findViewById(R.id.bj_car_praise_detail_owner_car_from);
        buyTimeText = headTwoView.findViewById(R.id.bj_car_praise_detail_owner_buy_time);
        travelDistanceText = headTwoView.findViewById(R.id.bj_car_praise_detail_owner_travlled_distance);
        fuelConsumptionText = headTwoView.findViewById(R.id.bj_car_praise_detail_owner_fuel_consumption);
        advantageText = headThreeView.findViewById(R.id.bj_car_praise_detail_owner_advantage);
        disadvantageText = headFourView.findViewById(R.id.bj_car_praise_detail_owner_disadvantage);
    }

    /**
     * Stores only the review id as an argument; extra_type is left unset, so the toolbar of a
     * fragment made here stays hidden.
     */
    public static FragmentCarPraiseThreePartyDetail newInstance(String carPraiseId) {
        FragmentCarPraiseThreePartyDetail carPraiseThreePartyDetail = new FragmentCarPraiseThreePartyDetail();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CAR_PRAISE_ID, carPraiseId);
        carPraiseThreePartyDetail.setArguments(bundle);
        return carPraiseThreePartyDetail;
    }

    private void initViews() {
        if (getContext() == null) {
            return;
        }
        initHeadViews();
        alertView = rootView.findViewById(R.id.bj_alert);
        loadingView = rootView.findViewById(R.id.bj_loading_view);
        loadingView.setVisibility(View.VISIBLE);
        recyclerView = rootView.findViewById(R.id.bj_car_praise_detail_list);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CarPraiseThreePartyDetailAdapter(getContext(), commentScores);
        // Headers are added in the same order as the four fixed catalog titles built in bindModel,
        // so a title's index is used directly as the scroll target.
        adapter.addHeaders(headOneView, headTwoView, headThreeView, headFourView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Second step of a jump started by scrollToPosition: once scrolling stops, the
                // target row should be on screen.
                if (scrollPending && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollPending = false;
                    // Child index is the target minus the first visible position; for example,
                    // target 9 with first visible 6 gives child 3, whose top offset is then
                    // scrolled away. The bounds check skips the step if that row is still not laid
                    // out.
                    int n = targetPosition - layoutManager.findFirstVisibleItemPosition();
                    if (n >= 0 && n < recyclerView.getChildCount()) {
                        int top = recyclerView.getChildAt(n).getTop();
                        recyclerView.smoothScrollBy(0, top);
                    }
                }
            }
        });
        catalogButton = rootView.findViewById(R.id.bj_car_praise_detail_cata_btn);
        catalogButton.setOnClickListener(this);
        if (catalogPopup == null) {
            catalogPopup = new PopupWindowCarPraiseDetailTitle(getContext());
            catalogPopup.setSize(90);
            // A title click passes its index straight to scrollToPosition.
            catalogPopup.setOnTitleClickListener(new PopupWindowCarPraiseDetailTitle.OnTitleClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    scrollToPosition(position);
                }
            });
        }
        if (extraType == 0) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves row position to the top of the list, in one step or, when it lies below the screen, in
     * two.
     */
    private void scrollToPosition(int position) {
        targetPosition = position;
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        // Target at or above the first visible row: smoothScrollToPosition scrolling upward stops
        // with the row at the top, so one step is enough.
        if (position <= firstItem) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            int top = recyclerView.getChildAt(position - firstItem).getTop();
            recyclerView.smoothScrollBy(0, top);
        } else {
            recyclerView.smoothScrollToPosition(position);
            scrollPending = true;
        }

    }

    private void initToolbar() {
        toolbar = rootView.findViewById(R.id.bj_abs_toolbar);
        toolbar.setTitle("口碑详情");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * Fills the header views from the review and builds the chart and catalog titles; relies on
     * fillScoreLists having run first.
     */
    private void bindModel(CarPraiseThreePartyModel model) {
        if (getContext() == null) {
            return;
        }
        float rating;
        // The score arrives as text; "4.5" gives 4.5 stars, while a null or unparsable value falls
        // back to 3 stars even though the score label below still shows the raw text.
        try {
            rating = Float.parseFloat(model.score);
        } catch (Exception e) {
            rating = 3f;
        }
        ownerRating.setRating(rating);
        ownerNick.setText(model.nick_name);
        postTimeText.setText(model.create_time);
        scoreText.setText(String.format("%s分", model.score));
        carNameText.setText(model.car_full_name);
        carPriceText.setText(String.format("裸车价：%s", model.car_purchase_price));
        buyTimeText.setText(String.format("购车时间：%s", model.car_purchase_date));
        fuelConsumptionText.setText(String.format("油   耗：%s", model.car_oil_consume));
        travelDistanceText.setText(String.format("行驶里程：%s", model.car_drive_distance));
        carFromText.setText(String.format("购车地点：%s", model.car_purchase_city));
        advantageText.setText(model.advantage);
        disadvantageText.setText(model.disadvantage);

        // The avatar is loaded asynchronously into the header image, with this fragment passed to
        // the loader.
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.url(model.avatar);
        builder.into(ownerAvatar);
        ImageLoader.displayImage(this, builder.build());
        LinearLayout chartLayout = headOneView.findViewById(R.id.bj_car_praise_detail_chart_layout);

        int[] colors = new int[]{0, 1, 2, 3, 4, 5};
        String[] valueArray = new String[chartScores.size()];
        float[] scoreArray = new float[chartScores.size()];
        // Parallel arrays: index i of names and scores describes the same bar.
        for (int i = 0; i < chartScores.size(); i++) {
            valueArray[i] = chartScores.get(i).name;
            scoreArray[i] = chartScores.get(i).score;
        }
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        int width = screenWidth;
        // Chart height is half the screen width, e.g. 1080 px wide gives a 540 px tall chart.
        int height = (int) (screenWidth * 0.50);
        BarChartView barChartView = new BarChartView(getActivity(), valueArray, colors, scoreArray, -1, width, height);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, height);
        chartLayout.addView(barChartView, layoutParams);
        // Rebinds adapter position 0 so the chart added to the first header is shown.
        adapter.notifyItemChanged(0);

        List<String> listTitle = new ArrayList<>();
        for (CarPraiseScoreModel m : commentScores) {
            listTitle.add(m.name);
        }
        // The four fixed titles are inserted ahead of the comment names in header order; two
        // comment sections "A" and "B" yield six titles with "A" at index 4.
        listTitle.add(0, "评分");
        listTitle.add(1, "车型");
        listTitle.add(2, "优点");
        listTitle.add(3, "缺点");
        catalogPopup.setTitles(listTitle);
    }

    /**
     * Splits score entries into two lists by independent tests, so one entry can land in both, one
     * or neither; an entry with detail text and score -1 goes only to commentScores. Clearing
     * first keeps a repeated response from duplicating entries.
     */
    private void fillScoreLists(List<CarPraiseScoreModel> list) {
        commentScores.clear();
        chartScores.clear();
        for (CarPraiseScoreModel m : list) {
            if (!TextUtils.isEmpty(m.detail)) {
                commentScores.add(m);
            }
            if (m.score != -1) {
                chartScores.add(m);
            }
        }
    }
}
