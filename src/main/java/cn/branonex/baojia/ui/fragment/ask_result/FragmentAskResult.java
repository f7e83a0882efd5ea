/*
 * Shows the confirmation screen after a price inquiry, trade-in or test-drive request has been
 * submitted. One of three factories packs the caller's data into the arguments bundle together
 * with a show type code. onCreate copies that data into fields and picks the toolbar title from
 * the entry type. onCreateView builds the view once, wires the toolbar and fills the message,
 * intro and optional web section, then asks the server for a series link. The web section is shown
 * only when the state is "1" and both a title and a page address were passed.
 */
package cn.branonex.baojia.ui.fragment.ask_result;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.model.AskResultModel;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.baojia.model.RouteModel;
import cn.branonex.baojia.utils.UrlRouter;

import cn.branonex.dratetia.widget.toolbar.ClToolbar;
import com.dratetia.support.cldata.DataFactory;

import com.bumptech.glide.Glide;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAskResult extends Fragment {
    /**
     * Kept across view recreations, so the view is inflated and filled, and the series-link
     * request sent, once per fragment instance.
     */
    private View rootView;

    private WebView webView;
    private TextView titleView;
    private TextView msgView;
    private TextView describeView;
    private TextView seriesView;
    private LinearLayout loanLayout;

    private ClToolbar toolbar;
    /**
     * Used as the toolbar title when the entry type is missing or outside 1 to 3.
     */
    private String titleText ="免费询价成功";

    /**
     * Car-type entry: tags the bundle with show type 1001 and carries the series name spelling in
     * place of the price and loan data.
     */
    public static FragmentAskResult newInstanceByCarType(int enterType, String carTypeId, String seriesNameSpell,
                                                         String cityId, String cityName, String mobile, String state, String title, String h5Url, String msg) {
        FragmentAskResult fragment = new FragmentAskResult();
        Bundle bundle = new Bundle();
        bundle.putInt("enter_type", enterType);
        bundle.putInt("extra_show_type", 1001);
        bundle.putString("extra_string_car_type_id", carTypeId);
        bundle.putString("extra_string_car_series_name_spell", seriesNameSpell);
        bundle.putString("extra_string_city_id", cityId);
        bundle.putString("extra_string_city_name", cityName);
        bundle.putString("extra_string_phine", mobile);
        bundle.putString("extra_state", state);
        bundle.putString("extra_title", title);
        bundle.putString("extra_h5", h5Url);
        bundle.putString("extra_msg", msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * @param state   状态，为"1"时显示h5内容
     * @param title   标题
     * @param h5Url   h5地址
     * @param msg     提示信息
     * @param carName 车款名字
     * @param carImg  车款图片
     * @param intro   简介
     */
    public static FragmentAskResult newInstanceByLoan(int enterType, String carTypeId, String carPrice,
                                                      String cityId, String cityName, String loanName, String mobile,
                                                      String pos, String refer, String channelId, String state, String title, String h5Url, String msg,
                                                      String carName, String carImg, String intro) {
        FragmentAskResult fragment = new FragmentAskResult();
        Bundle bundle = new Bundle();
        bundle.putInt("enter_type", enterType);
        // Loan entry uses show type 1003. The channel id goes under SOURCE_FLAG here, not under
        // the channel-id key the channel factory uses, so onCreate reads it into sourceFlag rather
        // than channelId.
        bundle.putInt("extra_show_type", 1003);
        bundle.putString("extra_string_car_type_id", carTypeId);
        bundle.putString("extra_string_car_price", carPrice);
        bundle.putString("extra_string_city_id", cityId);
        bundle.putString("extra_string_city_name", cityName);
        bundle.putString("extra_string_loan_name", loanName);
        bundle.putString("extra_string_phine", mobile);
        bundle.putString("SOURCE_FLAG", channelId);
        bundle.putString("pos", pos);
        if (null!=refer){
            bundle.putString("refer",refer);
        }
        bundle.putString("extra_state", state);
        bundle.putString("extra_title", title);
        bundle.putString("extra_h5", h5Url);
        bundle.putString("extra_msg", msg);
        bundle.putString("extra_car_name", carName);
        bundle.putString("extra_car_img", carImg);
        bundle.putString("extra_intro", intro);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static FragmentAskResult newInstanceByChannel(int enterType, String cityId, String cityName, String channelId, String mobile,
                                                        String tipImg,
                                                      String state, String title, String h5Url, String msg
                                                     ) {
        FragmentAskResult fragment = new FragmentAskResult();
        Bundle bundle = new Bundle();
        bundle.putInt("enter_type", enterType);
        // Channel entry: show type 1002, with the channel id and tip image stored under their own
        // keys.
        bundle.putInt("extra_show_type", 1002);
        bundle.putString("extra_string_city_id", cityId);
        bundle.putString("extra_string_city_name", cityName);
        bundle.putString("extra_string_phine", mobile);
        bundle.putString("extra_string_value_channel_id", channelId);
        bundle.putString("extra_string_value_tip_img", tipImg);
        bundle.putString("extra_state", state);
        bundle.putString("extra_title", title);
        bundle.putString("extra_h5", h5Url);
        bundle.putString("extra_msg", msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Filled from the arguments in onCreate; each field is null when the factory used did not
     * store its key.
     */
    private int enterType;
    private String seriesNameSpell;
    private String carTypeId;
    private String carPrice;
    private String cityId;
    private String cityName;
    private String loanName;
    private String phone;
    private String channelId;
    private String tipImage;
    /**
     * The "2" default survives only when there are no arguments at all; otherwise onCreate
     * overwrites it with the SOURCE_FLAG value, which is null unless the loan factory was used.
     */
    private String sourceFlag = "2";
    private String state;
    private String title;
    private String message;
    private String h5Url;
    private String carName;
    private String carImage;
    private String introText;
    private String referrer;
    private String position;

    /**
     * Fragments are recreated through a public no-argument constructor, so every input travels in
     * the arguments bundle that the factories build.
     */
    public FragmentAskResult() {
        BaojiaService service = DataFactory.get(BaojiaService.class);
        new RouteModel();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Glide.with(getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            int showType = getArguments().getInt("extra_show_type", 1003);
            // Entry types 1, 2 and 3 select the inquiry, trade-in and test-drive success titles;
            // with no stored value the entry type defaults to 1.
            enterType = getArguments().getInt("enter_type", 1);
            seriesNameSpell = getArguments().getString("extra_string_car_series_name_spell");
            carTypeId = getArguments().getString("extra_string_car_type_id");
            carPrice = getArguments().getString("extra_string_car_price");
            cityId = getArguments().getString("extra_string_city_id");
            cityName = getArguments().getString("extra_string_city_name");
            loanName = getArguments().getString("extra_string_loan_name");
            phone = getArguments().getString("extra_string_phine");
            channelId = getArguments().getString("extra_string_value_channel_id");
            tipImage= getArguments().getString("extra_string_value_tip_img");
            sourceFlag = getArguments().getString("SOURCE_FLAG");
            state = getArguments().getString("extra_state");
            title = getArguments().getString("extra_title");
            message = getArguments().getString("extra_msg");
            h5Url = getArguments().getString("extra_h5");
            carName = getArguments().getString("extra_car_name");
            carImage = getArguments().getString("extra_car_img");
            introText = getArguments().getString("extra_intro");
            referrer = getArguments().getString("refer");
            position = getArguments().getString("pos");

            switch (enterType){
                case 1:
                    titleText = "免费询价成功";
                    break;
                case 2:
                    titleText = "提交置换成功";
                    break;
                case 3:
                    titleText = "预约试驾成功";
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On a later call the cached view is returned as it is, so none of the setup below runs
        // again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_fragment_ask_result_new, null);
            // initToolbar and initWebView look up views in rootView, so they must follow the
            // inflate. loadAskLink comes last because its callback writes to seriesView, which
            // initWebView finds.
            initToolbar();
            initWebView();
            setupListeners();
            loadAskLink();
        }

        return rootView;
    }

    private void loadAskLink() {
        // The request takes no parameters, so the link shown does not depend on the car, city or
        // entry type passed in.
        DataFactory.get(BaojiaService.class).getSubmitSuccess().enqueue(new Callback<JsonGlobalResult<AskResultModel>>() {
            @Override
            public void onResponse(Call<JsonGlobalResult<AskResultModel>> call, Response<JsonGlobalResult<AskResultModel>> response) {
                // Each check guards the next dereference. With a missing body or data, or an empty
                // name, the series view is left as the layout set it.
                if (response.body() != null && response.body().data != null && !TextUtils.isEmpty(response.body().data.getName())) {
                    seriesView.setVisibility(View.VISIBLE);
                    seriesView.setText(response.body().data.getName());
                    // A tap opens the returned url through the app's url router with no extra
                    // argument.
                    seriesView.setOnClickListener(v -> UrlRouter.open(v.getContext(), response.body().data.getUrl(), null));
                }
            }

            @Override
            public void onFailure(Call<JsonGlobalResult<AskResultModel>> call, Throwable t) {

            }
        });
    }

    private void initToolbar() {
        // Leaves the toolbar unset when no context is attached.
        if (getContext() == null) {
            return;
        }
        toolbar = rootView.findViewById(R.id.bj_abs_toolbar);
        toolbar.setTitle(titleText);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @SuppressLint("NewApi")
    private void initWebView() {
        if (getContext() == null) {
            return;
        }
        webView = rootView.findViewById(R.id.web_view);
        titleView = rootView.findViewById(R.id.tv_title);
        loanLayout = rootView.findViewById(R.id.ll_loan);
        msgView = rootView.findViewById(R.id.tv_msg);
        describeView = rootView.findViewById(R.id.result_describe);
        seriesView = rootView.findViewById(R.id.tv_to_series);
        webView.setVerticalScrollbarOverlay(true);
        //允许JS自动打开窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //开启地理位置
        webView.getSettings().setGeolocationEnabled(true);
        //混合内容只加载图片等被动内容，不加载 http 脚本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //支持宽视口
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        // JavaScript and DOM storage are enabled for the page loaded from h5Url.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 交由WebView自行加载
                return false;
            }
        });
        // An empty or null message hides the message line instead of showing a blank one.
        if (TextUtils.isEmpty(message)) {
            msgView.setVisibility(View.GONE);
        } else {
            msgView.setText(message);
        }
        // All three conditions must hold. For example, state "1" with a title but an empty h5Url
        // hides the web section and loads nothing, and TextUtils.equals treats a null state as not
        // "1".
        if (TextUtils.equals("1", state) && !TextUtils.isEmpty(h5Url) && !TextUtils.isEmpty(title)) {
            loanLayout.setVisibility(View.VISIBLE);
            webView.loadUrl(h5Url);
            titleView.setText(title);
        } else {
            loanLayout.setVisibility(View.GONE);
        }
        // Without an intro the description view keeps its text from the layout.
        if (!TextUtils.isEmpty(introText)) {
            describeView.setText(introText);
        }
    }

    private void setupListeners() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
