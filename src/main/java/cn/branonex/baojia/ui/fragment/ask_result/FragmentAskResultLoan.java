/*
 * Shows the result page after a quote, trade-in or test-drive request: a header row for the chosen
 * car, followed by a list of loan platforms fetched from the server. onCreate reads the arguments
 * that newInstance packed and picks the toolbar title from enterType. onCreateView inflates the
 * layout once and builds the toolbar, the adapter and the providers. The list is drawn first with
 * only the header, then rebuilt by refreshItems when the loan request answers and again when the
 * fold row is tapped. The BJLoanListInfo held in loanInfo is shared with MoreViewProvider, which
 * clears its isFold flag before asking for that rebuild.
 */
package cn.branonex.baojia.ui.fragment.ask_result;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.api.LoanListService;
import cn.branonex.baojia.model.BJLoanListInfo;
import cn.branonex.baojia.model.JsonBjGlobalResult;
import cn.branonex.baojia.ui.fragment.ask_result.provider.BorrowItemNormalViewProvider;
import cn.branonex.baojia.ui.fragment.ask_result.provider.HeadViewProvider;
import cn.branonex.baojia.ui.fragment.ask_result.provider.MoreViewProvider;
import cn.branonex.baojia.ui.fragment.ask_result.provider.SpaceViewProvider;
import cn.branonex.baojia.ui.fragment.ask_result.provider.TitleViewProvider;

import com.dratetia.libraries.clui.multitype.ItemList;
import cn.branonex.dratetia.widget.toolbar.ClToolbar;
import com.dratetia.support.cldata.DataFactory;

import com.bumptech.glide.Glide;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 免费询价成功
 */
public class FragmentAskResultLoan extends Fragment {

    private String carSeriesNameSpell;
    private String carTypeId;
    private String carPrice;
    private String cityId;
    private String cityName;
    private String loanName;
    private String phone;
    private int enterType;//1 免费询价  2提交置换  3预约试驾

    private String valueChannelId;
    private String valueTipImg;

    private String toolbarTitle = "免费询价成功";

    private String sourceFlag = "2";
    private String carName;
    private String carImg;
    private String describe;
    private String msg;

    public FragmentAskResultLoan() {
        BaojiaService serviceLoanAD = DataFactory.create(BaojiaService.class);
    }

    private View contentView;
    private ClToolbar toolbar;
    private View loadingView;
    private RecyclerView recyclerView;
    private SimpleMultiAdapter adapter;
    /**
     * Null until the loan request returns data; refreshItems reads it, and MoreViewProvider
     * changes its isFold flag through the fold item.
     */
    private BJLoanListInfo loanInfo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Glide.with(getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all fields keep their initial values and the title stays the default.
        if (getArguments() != null) {
            getArguments().getInt("extra_show_type", 1003);

            enterType = getArguments().getInt("enter_type", 1);
            carSeriesNameSpell = getArguments().getString("extra_string_car_series_name_spell");
            carTypeId = getArguments().getString("extra_string_car_type_id");
            carPrice = getArguments().getString("extra_string_car_price");
            cityId = getArguments().getString("extra_string_city_id");
            cityName = getArguments().getString("extra_string_city_name");
            loanName = getArguments().getString("extra_string_loan_name");
            phone = getArguments().getString("extra_string_phine");
            valueChannelId = getArguments().getString("extra_string_value_channel_id");
            valueTipImg = getArguments().getString("extra_string_value_tip_img");
            // getString returns null when the key is missing, so this overwrites the initial value
            // of 2 in that case.
            sourceFlag = getArguments().getString("SOURCE_FLAG");

            carName = getArguments().getString("extra_car_name");
            carImg = getArguments().getString("extra_car_img");
            describe = getArguments().getString("extra_intro");
            msg = getArguments().getString("extra_msg");

            // Any enterType other than 1, 2 or 3 keeps the title set in the field initializer.
            switch (enterType) {
                case 1:
                    toolbarTitle = "免费询价成功";
                    break;
                case 2:
                    toolbarTitle = "提交置换成功";
                    break;
                case 3:
                    toolbarTitle = "预约试驾成功";
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated tree is kept in contentView, so when the view is requested again the same
        // tree is returned and the toolbar, adapter and request are not set up a second time.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.bj_fragment_ask_result_loan, null);
            initToolbar();
            initViews();
        }
        return contentView;
    }

    private void initToolbar() {
        // If the fragment has no context, initToolbar and initViews both return early and leave
        // their view fields null.
        if (getContext() == null) {
            return;
        }

        toolbar = contentView.findViewById(R.id.bj_abs_toolbar);
        toolbar.setTitle(toolbarTitle);

        // The back arrow finishes the whole hosting activity rather than popping this fragment.
        toolbar.setNavigationOnClickListener(view -> getActivity().finish());
    }

    private void initViews() {
        if (getContext() == null) {
            return;
        }

        loadingView = contentView.findViewById(R.id.bj_loading_view);

        recyclerView = contentView.findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        adapter = new SimpleMultiAdapter();
        recyclerView.setAdapter(adapter);
        // Providers are registered before the first refreshItems, so every item class added there
        // has a renderer. loadLoanInfo only enqueues the request, so the refreshItems right after
        // it shows the header alone until the answer arrives.
        initProviders();
        loadLoanInfo();
        refreshItems();
    }


    private void initProviders() {
        MoreViewProvider provider = new MoreViewProvider();
        // Tapping the fold row rebuilds the list; by then MoreViewProvider has set isFold to
        // false, so the loop no longer stops at the third platform.
        provider.setClickListener(view -> refreshItems());

        // The header provider gets the title chosen in onCreate, so the header matches the
        // toolbar.
        adapter.register(HeadViewProvider.HeadInfo.class, new HeadViewProvider(toolbarTitle));
        adapter.register(BJLoanListInfo.BJLoanDetailsInfo.class, new BorrowItemNormalViewProvider());
        adapter.register(TitleViewProvider.TitleInfo.class, new TitleViewProvider());
        adapter.register(MoreViewProvider.FoldItem.class, provider);
        adapter.register(SpaceViewProvider.SpaceItem.class, new SpaceViewProvider());
    }

    /**
     * Builds a fresh ItemList on each call from the car fields and loanInfo. For example, with
     * five platforms and isFold true the list is header, title, platforms 0 and 1, fold row and
     * spacer (six items). After unfolding it is header, title, all five platforms and spacer
     * (eight items). With two or fewer platforms no fold row appears even while folded.
     */
    private void refreshItems() {
        ItemList items = new ItemList();

        HeadViewProvider.HeadInfo headInfo = new HeadViewProvider.HeadInfo(carName, carImg, describe, msg);
        items.add(headInfo);

        // Title, platforms and spacer are added only when the response holds at least one
        // platform; otherwise the header is the only row.
        if (loanInfo != null && loanInfo.platforms != null && loanInfo.platforms.size() != 0) {
            items.add(new TitleViewProvider.TitleInfo(loanInfo.title, loanInfo.desc));
            for (int i = 0; i < loanInfo.platforms.size(); i++) {
                BJLoanListInfo.BJLoanDetailsInfo info = loanInfo.platforms.get(i);
                // 折叠状态下只显示前两个平台
                if (i == 2 && loanInfo.isFold) {
                    items.add(new MoreViewProvider.FoldItem<>(loanInfo));
                    break;
                }
                items.add(info);
            }
            items.add(new SpaceViewProvider.SpaceItem());
        }
        adapter.setItems(items);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void loadLoanInfo() {
        DataFactory.create(LoanListService.class).getLoanList().enqueue(new Callback<JsonBjGlobalResult<BJLoanListInfo>>() {

            @Override
            public void onResponse(Call<JsonBjGlobalResult<BJLoanListInfo>> call, Response<JsonBjGlobalResult<BJLoanListInfo>> response) {
                // The loading view is hidden on every answer, including one without a body.
                loadingView.setVisibility(View.GONE);
                // If the fragment is detached or the body is null, as with an HTTP error response,
                // the current list is left as it is.
                if (getActivity() == null || response.body() == null) {
                    return;
                }
                JsonBjGlobalResult<BJLoanListInfo> result = response.body();
                loanInfo = result.data;
                // A result without data keeps the header-only list.
                if (loanInfo != null) {
                    refreshItems();
                }
            }

            @Override
            public void onFailure(Call<JsonBjGlobalResult<BJLoanListInfo>> call, Throwable t) {
                // On failure the loading view is hidden and the header-only list stays; nothing is
                // retried.
                loadingView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Packs the values that onCreate reads into the argument Bundle, so each key here has to match
     * the one read there character for character. The tip image key is written only when non-null,
     * which reads back as null just like an absent key.
     */
    public static FragmentAskResultLoan newInstance(int enterType, String carTypeId, String carPrice, String cityId, String cityName, String loanName, String phone, String valueChannelId, String valueTipImg, String sourceFlag, String carName, String carImg, String msg, String intro) {
        FragmentAskResultLoan fragment = new FragmentAskResultLoan();
        Bundle bundle = new Bundle();
        bundle.putInt("enter_type", enterType);
        bundle.putInt("extra_show_type", 1003);
        bundle.putString("extra_string_car_type_id", carTypeId);
        bundle.putString("extra_string_car_price", carPrice);
        bundle.putString("extra_string_city_id", cityId);
        bundle.putString("extra_string_city_name", cityName);
        bundle.putString("extra_string_loan_name", loanName);
        bundle.putString("extra_string_phine", phone);
        bundle.putString("SOURCE_FLAG", sourceFlag);
        bundle.putString("extra_string_value_channel_id", valueChannelId);
        if (valueTipImg != null)
            bundle.putString("extra_string_value_tip_img", valueTipImg);

        bundle.putString("extra_car_name", carName);
        bundle.putString("extra_car_img", carImg);
        bundle.putString("extra_intro", intro);
        bundle.putString("extra_msg", msg);

        fragment.setArguments(bundle);
        return fragment;
    }


}
