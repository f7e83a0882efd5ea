/*
 * Shows the detail screen for one welfare item (a coupon, voucher or physical goods) and lets the
 * user redeem it. Each time the screen resumes, loadWelfare checks login, fetches the item by the
 * id passed to start, and stores it in the welfare field. refreshUi and showGoods then pick a
 * header layout and set the use button's text, visibility and tag from the goods type and coupon
 * type. toUseImmediately reads that same field and tag to pick the redeem action. Reward popups
 * post delayed work on the shared handler, and onDestroy dismisses the popup.
 */
package cn.branonex.dratetia.ui.welfare;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.client.ApiClient;
import cn.branonex.dratetia.model.welfare.Goods;
import cn.branonex.dratetia.model.welfare.Supplier;
import cn.branonex.dratetia.model.welfare.Welfare;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.utils.AppUtils;
import cn.branonex.dratetia.utils.JsonCallback;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.account.AccountUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 福利详情页面
 */
public class WelfareActivity extends BaseActivity {

    /**
     * Runs the delayed close-and-reload step after the reward number animation reaches its final
     * value.
     */
    private Handler handler = new Handler();
    /**
     * Read once in initViews from the "data" extra and reused for every reload and for the
     * coin-coupon requests.
     */
    private long welfareId;
    /**
     * Holds the most recent reward popup so the delayed runnable and onDestroy can dismiss it.
     */
    PopupWindow popupWindow;

    /**
     * Puts the id under the "data" key, which initViews reads back with a default of 0.
     */
    public static void start(Context context, long welfareId) {
        Intent i = new Intent(context, WelfareActivity.class);
        i.putExtra("data", welfareId);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welfare;
    }


    /**
     * Last successfully parsed item. A response without "history" leaves the previous value in
     * place, so it can stay null until a load succeeds.
     */
    private Welfare welfare;
    private LinearLayout indicatorLayout;
    private FrameLayout headerLayout;
    /**
     * Set only when a type 4 header is inflated. Only the type 4 branch of showGoods uses it.
     */
    private ViewPager viewPager;
    private WebView webView;
    private Button useButton;

    @Override
    protected void initViews() {
        // A launch without the extra yields 0, and that id is still sent to the detail request.
        welfareId = getIntent().getLongExtra("data", 0);

        initTitleBar();
        headerLayout = (FrameLayout) findViewById(R.id.headerLayout);
        useButton = (Button) findViewById(R.id.button);
        webView = (WebView) findViewById(R.id.webView);
        webView.setVerticalScrollbarOverlay(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient() {
        });
        // Links followed from inside the page are not loaded here. Returning true cancels the
        // in-place load, and the URL is handed to CommonBrowserActivity under "news_url".
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent i1 = new Intent(view.getContext(), CommonBrowserActivity.class);
                i1.putExtra("news_url", url);
                startActivity(i1);

                return true;
            }
        });

        CheckBox checkBox = (CheckBox) findViewById(R.id.checkBox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                // Only checking the box asks for confirmation. Unchecking does nothing, so the
                // reset in the cancel handler below does not reopen the dialog.
                if (isChecked) {
                    createDialogBuilder(buttonView.getContext())
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The reload starts right after the used request is sent,
                                    // without waiting for its reply. If the request fails,
                                    // setVoucherUsed reloads once more.
                                    setVoucherUsed(buttonView);
                                    loadWelfare(welfareId);
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            buttonView.setChecked(false);
                        }
                    }).setMessage("你确定要把该券设置为已使用吗，该操作不可撤销？").show();
                }
            }
        });

        // The loading state shown here is cleared by the callbacks in loadWelfare.
        tips.showLoading("");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the status after returning from the browser,
        // recharge, delivery or picture screens opened below.
        loadWelfare(welfareId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads with the id stored in initViews. The new intent's extras are not read here.
        loadWelfare(welfareId);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        setBackNavigation();
        getToolbar2().setTitle("福利详情");
    }

    /**
     * The detail request is sent only after the login check reports ready. A login error is shown
     * in the tips view, and a cancelled check leaves the screen as it is.
     */
    private void loadWelfare(final long welfareId) {
        AccountManager.getInstance().checkLogin(new AccountManager.StateCallback() {
            @Override
            public void onReady() {
                ApiClient.getInstance().getWelfareDetail(new JsonCallback<JSONObject>(WelfareActivity.this, "获取福利详情") {
                    @Override
                    protected void onSuccess(Activity activity, JSONObject jsonObject) throws JSONException {
                        // The reply can arrive after the user has closed the screen, so views are
                        // touched only while the activity is not finishing.
                        if (!isFinishing()) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            JSONObject history = data.optJSONObject("history");

                            tips.hide();
                            // With no "history" object, welfare keeps its old value and refreshUi
                            // redraws that value, or draws nothing if none was ever loaded.
                            if (history != null) {
                                welfare = new Welfare(history);

                                // While dataLoaded is false, a load that has a history object also
                                // calls hideLoading.
                                if (!dataLoaded)
                                    hideLoading();
                            }
                            refreshUi();
                        }
                    }

                    @Override
                    protected void onFailure(Activity activity, int status, String errorVal, JSONObject data) throws JSONException {
                        // A failed load only clears the loading state and keeps whatever content
                        // is already shown.
                        if (!isFinishing()) {
                            tips.hide();
                        }
                    }
                }, welfareId);
            }

            @Override
            public void onError(String errorMsg) {
                tips.showError(errorMsg);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 设置福袋已使用
     */
    private void setVoucherUsed(final CompoundButton buttonView) {
        // Needs welfare to be loaded, because welfare.getId() is called on it. Only failure is
        // handled: the box is unchecked and the item is reloaded to show the server's state.
        ApiClient.getInstance().setWelfareUsed(new JsonCallback<JSONObject>(this, "设置福袋已使用") {
            @Override
            protected void onFailure(Activity activity, int type, String message, JSONObject data) {
                if (!isFinishing()) {
                    buttonView.setChecked(false);
                    loadWelfare(welfareId);
                }
            }
        }, welfare.getId());
    }

    /**
     * On API 11 and later the dialog uses the light Holo theme. Earlier versions get the default
     * builder.
     */
    public static AlertDialog.Builder createDialogBuilder(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            return new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        }
        return new AlertDialog.Builder(context);
    }

    /**
     * 更新界面
     */
    private void refreshUi() {
        // With no item loaded nothing changes. Without goods, only the supplier line is updated
        // and the use button keeps its previous state.
        if (welfare != null) {
            showSupplier(welfare.getSupplier());
            Goods goods = welfare.getGoods();
            if (goods == null) {
                return;
            }
            showGoods(goods);

            boolean displayUseButton = false;
            // The button starts visible only for an item that has not expired and has status 1.
            // The branches below may then hide it, relabel it or disable it.
            if (welfare.getExpired() == 0 && welfare.getStatus() == 1) {
                displayUseButton = true;
            }
            useButton.setVisibility(displayUseButton ? View.VISIBLE : View.GONE);

            boolean hasUseImmediately = false;
            // Because && binds tighter than ||, this reads "type 4, or type 1 with coupon type 2,
            // 5, 7 or 8". For example, type 1 with coupon type 6 gives false and falls through to
            // the else branch at the bottom.
            if (goods.getType() == 4 || goods.getType() == 1 && (goods.getCouponType() == 2 || goods.getCouponType() == 5 || goods.getCouponType()== 7 || goods.getCouponType()== 8)) {
                hasUseImmediately = true;
            }

            if (welfare.isSupportUse() && hasUseImmediately) {
                if (goods.getType() == 1) {
                    if (goods.getCouponType() == 2) {
                        // For coupon type 2 the manual "mark as used" row appears unless the
                        // status is 2, and in that case the use button is hidden.
                        if (welfare.getStatus() != 2) {
                            findViewById(R.id.setUsedLayout).setVisibility(View.VISIBLE);
                            useButton.setVisibility(View.GONE);
                        }

                        // A type 2 coupon with no external link has nothing to open, so the button
                        // stays hidden.
                        if (TextUtils.isEmpty(goods.getExternLink())) {
                            useButton.setVisibility(View.GONE);
                        }
                    }

                    if (goods.getCouponType() == 2 || goods.getCouponType() == 1 || goods.getCouponType() == 4 || goods.getCouponType() == 5 || goods.getCouponType()== 7 || goods.getCouponType()== 8) {
                        useButton.setText(welfare.getStatus() == 1 ? "立即使用" : "已使用");
                    } else if (goods.getCouponType() == 6) {
                        if (welfare.getStatus() != 1) {
                            findViewById(R.id.setUsedLayout).setVisibility(View.GONE);
                            useButton.setEnabled(false);
                            useButton.setText("已使用");
                        } else {
                            findViewById(R.id.setUsedLayout).setVisibility(View.VISIBLE);
                            if (welfare.getSupplier() != null) {
                                // When an app matches the supplier's open hook, its ResolveInfo is
                                // stored as the button's tag, and toUseImmediately launches it
                                // from there.
                                ResolveInfo rInfo = AppUtils.resolveApp(this, welfare.getSupplier().getAndroidOpenHook());
                                if (rInfo != null) {
                                    useButton.setText("立即使用");
                                    useButton.setTag(rInfo);
                                } else {
                                    useButton.setText(R.string.download_app_enjoy_privilege);
                                }
                            }
                        }
                    } else {
                        useButton.setText("当前版本不支持该物品");
                        useButton.setEnabled(false);
                    }

                    // Whatever label was chosen above, an expired coupon never shows the button.
                    if (welfare.getExpired() != 0) {
                        useButton.setVisibility(View.GONE);
                    }
                } else if (goods.getType() == 4) {
                    useButton.setText(welfare.getStatus() == 1 ? "立即领取" : "已领取");
                }
            } else {
                // Items that cannot be used in place either launch the app matched by the item's
                // open hook, kept in the button tag, or show the download label.
                ResolveInfo rInfo = AppUtils.resolveApp(this, welfare.getOpenHook());
                if (rInfo == null) {
                    useButton.setText("下载福利大全");
                } else {
                    useButton.setText("跳转至福利大全使用");
                    useButton.setTag(rInfo);
                }
            }

        }
    }

    /**
     * 显示供应商信息
     */
    private void showSupplier(Supplier supplier) {
        TextView providerView = (TextView) findViewById(R.id.providerView);
        // Without a supplier only the provider line is hidden. The introduction view keeps its
        // previous text.
        if (supplier == null) {
            providerView.setVisibility(View.GONE);
        } else {
            providerView.setVisibility(View.VISIBLE);
            providerView.setText(getString(R.string.welfare_provider, supplier.getName()));

            TextView introduceView = (TextView) findViewById(R.id.providerIntroduceView);
            introduceView.setText(supplier.getServiceDesc());
        }
    }

    /**
     * 显示物品
     */
    private void showGoods(final Goods goods) {
        View contentView;

        // Type 4 gets the image-pager header. Type 1 with coupon type 7 or 8 gets its own coin
        // header, and every other case gets the generic virtual header.
        switch (goods.getType()) {
            case 4:
                contentView = getLayoutInflater().inflate(R.layout.layout_goods_head_actual, headerLayout, false);
                viewPager = (ViewPager) contentView.findViewById(R.id.viewPager);
                indicatorLayout = (LinearLayout) contentView.findViewById(R.id.linearLayout);
                break;
            default:
                if (goods.getType() == 1 && goods.getCouponType() == 7) {
                    contentView = getLayoutInflater().inflate(R.layout.layout_goods_head_fubi, headerLayout, false);
                } else if (goods.getType() == 1 && goods.getCouponType() == 8) {
                    contentView = getLayoutInflater().inflate(R.layout.layout_goods_head_clb, headerLayout, false);
                } else {
                    contentView = getLayoutInflater().inflate(R.layout.layout_goods_head_virtual, headerLayout, false);
                }
                break;
        }

        // Clearing the container first makes each refresh replace the header instead of stacking a
        // new one on top.
        headerLayout.removeAllViews();
        headerLayout.addView(contentView);

        if (goods.getType() == 4) {
            // Copied into an ArrayList because putStringArrayListExtra needs that type to hand the
            // full list to the picture viewer.
            final ArrayList<String> images = new ArrayList<>();
            for (String img : goods.getImageList()) {
                images.add(img);
            }
            viewPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return goods.getImageList().size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, final int position) {
                    ImageView imgView = new ImageView(container.getContext());
                    imgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the viewer on the tapped page, passing the whole list and the
                            // tapped index.
                            startActivityForResult(new Intent(v.getContext(), PictureViewerActivity.class).putStringArrayListExtra("data", images).putExtra("index", position), 0);
                        }
                    });
                    String imageUrl = goods.getImageList().get(position);
                    ImageLoader.getInstance().displayImage(imageUrl, imgView, AppUtils.getImageOptions());
                    container.addView(imgView);
                    return imgView;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }
            });
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Marks only the dot whose index equals the selected page, so exactly one dot
                    // shows as selected when there is one per page.
                    for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                        indicatorLayout.getChildAt(i).setSelected(i == position);
                    }
                }
            });
            showIndicators(goods.getImageList().size());

            {
                TextView titleView = (TextView) contentView.findViewById(R.id.nameView);
                titleView.setText(goods.getName());

                SpannableString priceSpan = AppUtils.formatPrice(String.valueOf(goods.getOriginPrice()));
                TextView priceView = (TextView) contentView.findViewById(R.id.priceView);
                priceView.setText(priceSpan);

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                TextView timeView = (TextView) contentView.findViewById(R.id.timeView);
                // The validity bounds are multiplied by 1000L, turning seconds into the
                // milliseconds Date expects; for example 2 seconds becomes 2000 ms. The long
                // literal keeps the product from overflowing int.
                timeView.setText(getString(R.string.valid_date_tip1, format.format(new Date(welfare.getValidFrom()*1000L)), format.format(new Date(welfare.getValidTo()*1000L))));
            }
        } else {
            {
                TextView titleView = (TextView) contentView.findViewById(R.id.nameView);
                titleView.setText(goods.getName());

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                TextView timeView = (TextView) contentView.findViewById(R.id.timeView);
                timeView.setText(getString(R.string.valid_date_tip1, format.format(new Date(welfare.getValidFrom()*1000L)), format.format(new Date(welfare.getValidTo()*1000L))));

                double used = welfare.getDiscountPrice();
                TextView valueView = (TextView) contentView.findViewById(R.id.valueView);
                // Coin coupons show a whole number with no currency prefix. A random-price coupon
                // (price type 3) shows a "random" label while its status is still 1, and after
                // that shows the real amount.
                if (goods.getCouponType() == 7 || goods.getCouponType() == 8) {
                    if (goods.getPriceType() == 3 && welfare.getStatus() == 1) {
                        valueView.setText("随机");
                    } else {
                        // The int cast drops any fraction of the price.
                        valueView.setText(String.valueOf((int) welfare.getOriginPrice()));
                    }
                }else {
                    // Shows the original price minus the discount. For example, 50 - 10 is
                    // formatted by MessageFormat as "40", with locale grouping for large values,
                    // after the escaped prefix character.
                    valueView.setText(MessageFormat.format("\uffe5{0}", goods.getOriginPrice() - used));
                }

                // The code row appears only when the goods allow showing a code and the item
                // actually has one.
                boolean showCode = goods.getShowCode() != 0 && !TextUtils.isEmpty(welfare.getCode());
                int codeVisibility = showCode ? View.VISIBLE : View.GONE;
                // Looked up on the activity rather than the header, so this row lives outside the
                // replaceable header.
                findViewById(R.id.codeLayout).setVisibility(codeVisibility);
                TextView codeView = (TextView) contentView.findViewById(R.id.codeView);
                codeView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returning false for an empty code lets the long press fall through to
                        // default handling.
                        boolean consume = false;
                        String content = ((TextView) v).getText().toString();
                        if (!TextUtils.isEmpty(content)) {
                            ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            manager.setPrimaryClip(ClipData.newPlainText(content, content));
                            ToastUtils.show(v.getContext(), "优惠码已复制");
                            consume = true;
                        }
                        return consume;
                    }
                });
                codeView.setText(welfare.getCode());
            }
        }

        // The usage row is shown only when there is an instructions link for toUsageIntroduction
        // to open.
        findViewById(R.id.usageLayout).setVisibility(!TextUtils.isEmpty(goods.getInstructs()) ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(goods.getDesc())) {
            // The "http" prefix also matches "https". A description that is not a URL is never
            // loaded, so the web view keeps whatever it showed before.
            if (goods.getDesc().startsWith("http") || goods.getDesc().startsWith("https")) {
                webView.loadUrl(goods.getDesc());
            }
        }
    }

    /**
     * A single image or none gets no dots. Otherwise one dot is made per image, and the first is
     * selected to match the pager's starting page 0.
     */
    private void showIndicators(int count) {
        if (count > 1) {
            indicatorLayout.removeAllViews();
            for (int i = 0; i < count; i++) {
                ImageView iV = new ImageView(this);
                iV.setImageResource(R.drawable.icon_indicator);
                indicatorLayout.addView(iV);
            }
            indicatorLayout.getChildAt(0).setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Takes a View, the signature a layout click handler needs. It opens the goods' instructions
     * link in the in-app browser and does nothing if there is no item, no goods or no link.
     */
    public void toUsageIntroduction(View view) {
        if (welfare != null && welfare.getGoods() != null) {
            String link = welfare.getGoods().getInstructs();
            if (!TextUtils.isEmpty(link)) {
                Intent i1 = new Intent(view.getContext(), CommonBrowserActivity.class);
                i1.putExtra("news_url", link);
                i1.putExtra("news_title", "使用说明");
                startActivity(i1);
            }
        }
    }

    public void toUseImmediately(View view) {
        if (welfare != null) {
            Goods goods = welfare.getGoods();
            boolean hasUseImmediately = false;
            // The set here is type 4, or type 1 with coupon type 5, 7 or 8. Coupon type 2 is not
            // included, so such a coupon takes the final else branch (tagged app or download
            // link).
            if (goods.getType() == 4 || goods.getType() == 1 && (goods.getCouponType() == 5 || goods.getCouponType()== 7 || goods.getCouponType()== 8)) {
                hasUseImmediately = true;
            }

            if (welfare.isSupportUse() && hasUseImmediately) {
                Supplier supplier = welfare.getSupplier();

                // A non-empty forCase value overrides every type-based action below. Only the two
                // insurance keys are dispatched, and any other key shows an upgrade toast.
                if (!TextUtils.isEmpty(goods.getForCase())) {
                    switch (goods.getForCase()) {
                        case "fc_insurance_100":
                            handleInsurance100(view.getContext());
                            break;
                        case "fc_insurance_50":
                            handleInsurance50(view.getContext());
                            break;
                        default:
                            ToastUtils.show(this, "当前版本暂不支持该功能，请升级版本");
                            break;
                    }
                } else if (goods.getType() == 1) {
                    // The code is copied before dispatching, so the user can paste it in whatever
                    // the coupon type opens.
                    boolean showCode = goods.getShowCode() != 0 && !TextUtils.isEmpty(welfare.getCode());
                    if (showCode) {
                        ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        manager.setPrimaryClip(ClipData.newPlainText(welfare.getCode(), welfare.getCode()));
                        ToastUtils.show(this, "优惠码已复制到剪贴板");
                    }

                    switch (goods.getCouponType()) {
                        case 1:
                            if (supplier != null) {
                                // A supplier web URL opens in the in-app browser. Otherwise a deep
                                // link is built from the supplier and service codes; for example,
                                // codes "a" and "b" give ".../home/open/a.b".
                                if (!TextUtils.isEmpty(supplier.getUrl()) && (supplier.getUrl().startsWith("http") || supplier.getUrl().startsWith("https"))) {
                                    Intent i1 = new Intent(view.getContext(), CommonBrowserActivity.class);
                                    i1.putExtra("news_url", supplier.getUrl());
                                    startActivity(i1);
                                } else {
                                    String service = supplier.getSupplierCode() + "." + supplier.getServiceCode();
                                    Uri uri = Uri.parse("welfareapp://service/home/open/" + service);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                                    // When no installed app can handle the deep link, a fixed web
                                    // page opens instead.
                                    if (AppUtils.canResolveIntent(this, intent)) {
                                        startActivity(intent);
                                    } else {
                                        Intent i1 = new Intent(this, CommonBrowserActivity.class);
                                        i1.putExtra("news_url", "http://www.portal.example/m/fldq/");
                                        startActivity(i1);
                                    }
                                }
                            }
                            break;
                        case 2:
                            if (!TextUtils.isEmpty(goods.getExternLink())) {
                                if (goods.getExternLink().startsWith("http") || goods.getExternLink().startsWith("https")) {
                                    Intent i1 = new Intent(view.getContext(), CommonBrowserActivity.class);
                                    i1.putExtra("url", goods.getExternLink());
                                    startActivity(i1);
                                }
                            }
                            break;
                        case 4:
                            // Uses the goods' entry code in the deep link. If no installed app can
                            // handle it, the same fixed web page opens.
                            Uri uri = Uri.parse("welfareapp://service/entry/open/" + goods.getEntryCode());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            if (AppUtils.canResolveIntent(this, intent)) {
                                startActivity(intent);
                            } else {
                                Intent i1 = new Intent(this, CommonBrowserActivity.class);
                                i1.putExtra("news_url", "http://www.portal.example/m/fldq/");
                                startActivity(i1);
                            }
                            break;
                        case 5:
                            Intent i2 = new Intent(view.getContext(), RechargeActivity.class);
                            i2.putExtra("data", welfare.getId());
                            // The recharge screen receives the item id and the goods' original
                            // price as the amount.
                            i2.putExtra("money", welfare.getGoods().getOriginPrice());
                            startActivity(i2);
                            break;
                        case 6:
                            // The tag is the ResolveInfo set in refreshUi when the supplier app
                            // was found. Without it, the supplier's download link opens through a
                            // view intent.
                            if (view.getTag() != null) {
                                AppUtils.launchApp(this, (ResolveInfo) view.getTag());
                            } else if (supplier != null) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(supplier.getAndroidDownLink())));
                            }
                            break;
                        case 7:
                            // Coin coupon requests send welfareId, the id from the intent, not
                            // welfare.getId().
                            ApiClient.getInstance().useFubiCoupon(new JsonCallback<JSONObject>(this, "使用福币券") {
                                @Override
                                protected void onSuccess(Activity activity, JSONObject jsonObject) throws JSONException {
                                    if (!isFinishing()) {
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        int addedCoins = data.optInt("addedCoins");
                                        int remainCoins = data.optInt("remainCoins");
                                        // Caches the server's remaining balance under
                                        // "fubi_amount" before animating the amount just added.
                                        // Type 0 selects the first coin label.
                                        AccountUtils.saveInt(activity, "fubi_amount", remainCoins);
                                        showRewardAnimation(addedCoins,0);
                                    }
                                }

                                @Override
                                protected void onFailure(Activity activity, int type, String message, JSONObject data)  {
                                    // A failure of type -1 is not shown in the tips view.
                                    if (!isFinishing() && type != -1) {
                                        tips.showError(message);
                                    }
                                }
                            }, welfareId);
                            break;
                        case 8:
                            ApiClient.getInstance().useCoinCoupon(new JsonCallback<JSONObject>(this, "使用车轮币券") {
                                @Override
                                protected void onSuccess(Activity activity, JSONObject jsonObject) throws JSONException {
                                    if (!isFinishing()) {
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        int addedCoins = data.optInt("addedCoins");
                                        // Only the amount added is animated. Type 1 selects the
                                        // second coin label, and no balance is stored.
                                        showRewardAnimation(addedCoins,1);
                                    }
                                }

                                @Override
                                protected void onFailure(Activity activity, int type, String message, JSONObject data)  {
                                    if (!isFinishing() && type != -1) {
                                        tips.showError(message);
                                    }
                                }
                            }, welfareId);
                            break;
                        default:
                            ToastUtils.show(this, "当前版本暂不支持该功能，请升级版本");
                            break;
                    }
                } else if (goods.getType() == 4) {
                    // Physical goods go to the delivery screen with the item id.
                    Intent i = new Intent(view.getContext(), DeliveryActivity.class);
                    i.putExtra("data", welfare.getId());
                    startActivity(i);
                } else {
                    ToastUtils.show(this, "当前版本暂不支持该功能，请升级版本");
                }
            } else {
                // Not usable in place: launch the app tagged by refreshUi, or open the item's
                // download link in the in-app browser.
                if (view.getTag() != null) {
                    AppUtils.launchApp(this, (ResolveInfo) view.getTag());
                } else {
                    Intent i1 = new Intent(view.getContext(), CommonBrowserActivity.class);
                    i1.putExtra("news_url", welfare.getDownloadLink());
                    startActivity(i1);
                }
            }
        }
    }

    public void handleInsurance50(Context context) {

    }

    public void handleInsurance100(Context context) {

    }

    /**
     * 用于显示gif动画的代码
     */
    private void showRewardAnimation(final int rewardValue, int type) {
        // Inflated with no parent because the view becomes the content of a PopupWindow that fills
        // the whole window.
        final View animView = LayoutInflater.from(this).inflate(R.layout.layout_sign_animation, null, false);
        TextView signInTextView = (TextView) animView.findViewById(R.id.textView);
        signInTextView.setText(type == 0 ? "恭喜你获得福币" : "恭喜你获得车轮币");

        popupWindow = new PopupWindow(animView);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        Animation enterAnim = AnimationUtils.loadAnimation(this, R.anim.view_slide_in);
        enterAnim.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float x) {
                // Computes (x-1)^2 * (4(x-1) + 3) + 1. It gives 0 at x = 0, 1.25 at x = 0.5, 1.125
                // at x = 0.75 and 1 at x = 1, so the slide-in overshoots before it settles.
                return (float) ((x - 1) * (x - 1) * ((3 + 1) * (x - 1) + 3) + 1);
            }
        });
        animView.startAnimation(enterAnim);
        animView.setVisibility(View.VISIBLE);

        final ImageView gifView = (ImageView) animView.findViewById(R.id.gifView);
        final TextView numberView = (TextView) animView.findViewById(R.id.numberView);

        // The cast requires the gif view's drawable to be an AnimationDrawable, otherwise it
        // throws ClassCastException.
        final AnimationDrawable drawable = (AnimationDrawable) gifView.getDrawable();
        drawable.start();

        // Counts from 0 up to the reward over 1500 ms and slows down near the end. For a reward of
        // 30 the text runs "+ 0" up to "+ 30".
        ValueAnimator valueAnim = ValueAnimator.ofInt(0, rewardValue);
        valueAnim.setInterpolator(new DecelerateInterpolator());
        valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                numberView.setText(String.format("+ %d", value));
                // Once the final value is shown, the popup waits one more second, then stops the
                // frame animation, closes and reloads the item so its used status appears.
                if (value >= rewardValue) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            drawable.stop();
                            animView.setVisibility(View.GONE);
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            loadWelfare(welfareId);
                        }
                    }, 1000);
                }
            }
        });
        valueAnim.setDuration(1500);
        valueAnim.start();
        // Shown last, centred on the decor view, after the enter animation and counter have
        // started.
        popupWindow.showAtLocation(getWindow().getDecorView().getRootView(), Gravity.CENTER, 0, 0);
    }


    /**
     * Checked in loadWelfare before calling hideLoading.
     */
    private boolean dataLoaded = false;

    private void hideLoading() {
        tips.hide();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a reward popup that is still open, so its window does not outlive the
        // activity.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
