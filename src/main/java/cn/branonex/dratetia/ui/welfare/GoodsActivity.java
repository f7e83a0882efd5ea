/*
 * Shows the detail page of one goods item. On every resume it fetches the item by the ids in the
 * launching intent and builds ActivityGoods, Supplier and Goods from the response. It then fills
 * the supplier section and swaps in a header layout chosen by the goods type. If the description
 * is a web address, it loads it into the WebView. Links followed inside the WebView open
 * CommonBrowserActivity instead. activityGoods is parsed before showGoods runs, because showGoods
 * subtracts its discount price from the shown value.
 */
package cn.branonex.dratetia.ui.welfare;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.client.ApiClient;
import cn.branonex.dratetia.model.welfare.ActivityGoods;
import cn.branonex.dratetia.model.welfare.Goods;
import cn.branonex.dratetia.model.welfare.Supplier;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.utils.AppUtils;
import cn.branonex.dratetia.utils.JsonCallback;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsActivity extends BaseActivity {

    /**
     * Container whose single child is replaced with a freshly inflated header on each showGoods
     * call.
     */
    private FrameLayout headerLayout;
    private WebView webView;

    /**
     * Set only when the type-4 header is inflated, and used only on that path by the adapter, the
     * page listener and showIndicators.
     */
    private ViewPager imagePager;
    private LinearLayout indicatorLayout;

    /**
     * These three are assigned only when their JSON section is present. A later response that
     * lacks a section keeps the object from the previous load.
     */
    private Goods goods;
    private ActivityGoods activityGoods;
    private Supplier supplier;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods;
    }

    @Override
    protected void initViews() {
        setupTitleBar();

        headerLayout = (FrameLayout) findViewById(R.id.headerLayout);
        webView = (WebView) findViewById(R.id.webView);
        webView.setVerticalScrollbarOverlay(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setGeolocationEnabled(true);
        // Wide viewport plus overview mode make the page fit the WebView width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(view.getContext(), CommonBrowserActivity.class);
                intent.putExtra("news_url", url);
                startActivity(intent);
                return true;
            }
        });
    }

    private void setupTitleBar() {
        initBaseTitle();
        getToolbar2().setTitle("物品详情");
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the page after returning from another screen, such
        // as the picture viewer. A missing goods id arrives as -1 and a missing activity id as 0.
        loadGoods(getIntent().getLongExtra("data", -1), getIntent().getLongExtra("activityId", 0));
    }

    private void loadGoods(long goodsId, long activityId) {
        ApiClient.getInstance().getGoodsDetail(new JsonCallback<JSONObject>(this, "获取物品详情") {
            @Override
            protected void onSuccess(Activity activity, JSONObject data) throws JSONException {
                // A missing data object throws JSONException, while item and activityItem are
                // optional and only checked for null.
                JSONObject info = data.getJSONObject("data");
                JSONObject model = info.optJSONObject("item");
                JSONObject activityModel = info.optJSONObject("activityItem");
                if (activityModel != null) {
                    activityGoods = new ActivityGoods(activityModel);
                }

                if (model != null) {
                    JSONObject supplierModel = model.optJSONObject("supplier");
                    if (supplierModel != null) {
                        supplier = new Supplier(supplierModel);
                    }
                    // Called even without a supplier section. The field then still holds the
                    // earlier supplier, or null, which hides the provider line.
                    showSupplier(supplier);

                    JSONObject goodsModel = model.optJSONObject("detail");
                    JSONArray imageArray = model.optJSONArray("imgs");
                    // The constructor with images is used only when the response carries an imgs
                    // array.
                    if (goodsModel != null) {
                        if (imageArray != null) {
                            goods = new Goods(goodsModel, imageArray);
                        } else {
                            goods = new Goods(goodsModel);
                        }
                    }
                    // Tests the field rather than goodsModel, so an earlier Goods is shown again
                    // when this response has no detail.
                    if (goods != null) {
                        showGoods(goods);
                    }
                }
            }
        }, goodsId, activityId, 0);
    }

    private void showSupplier(Supplier supplier) {
        TextView providerView = (TextView) findViewById(R.id.providerView);
        if (supplier == null) {
            providerView.setVisibility(View.GONE);
        } else {
            providerView.setVisibility(View.VISIBLE);
            providerView.setText(getString(R.string.welfare_provider, supplier.getName()));
            TextView providerIntroduceView = (TextView) findViewById(R.id.providerIntroduceView);
            providerIntroduceView.setText(supplier.getServiceDesc());
        }
    }

    private void showGoods(final Goods goods) {
        View headerView = null;
        // Header choice: type 1 with coupon type 7 gets the fubi header. Type 1 with any other
        // coupon type falls through into default and gets the virtual header. Type 4 gets the
        // actual header and supplies the pager and indicator views.
        switch (goods.getType()) {
            case 1:
                // The break sits inside the if. Without a matching coupon type, control falls
                // through to the default case below.
                if (goods.getCouponType() == 7) {
                    headerView = getLayoutInflater().inflate(R.layout.layout_goods_head_fubi, headerLayout, false);
                    break;
                }
            default:
                headerView = getLayoutInflater().inflate(R.layout.layout_goods_head_virtual, headerLayout, false);
                break;

            case 4:
                headerView = getLayoutInflater().inflate(R.layout.layout_goods_head_actual, headerLayout, false);
                imagePager = (ViewPager) headerView.findViewById(R.id.viewPager);
                indicatorLayout = (LinearLayout) headerView.findViewById(R.id.linearLayout);
                break;
        }
        // Clearing first keeps exactly one header when onResume reloads the item.
        headerLayout.removeAllViews();
        headerLayout.addView(headerView);
        if (goods.getType() == 4) {
            // Copied into an ArrayList because putStringArrayListExtra needs that type.
            final ArrayList<String> imageUrls = new ArrayList<>();
            for (String url : goods.getImageList()) {
                imageUrls.add(url);
            }
            imagePager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    // The page count comes straight from the goods image list, the same list
                    // instantiateItem indexes.
                    return goods.getImageList().size();
                }

                @Override
                public boolean isViewFromObject(View view, Object o) {
                    return view == o;
                }

                @Override
                public Object instantiateItem(ViewGroup container, final int position) {
                    ImageView imageView = new ImageView(container.getContext());
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the viewer at the tapped page with the full URL list. The
                            // request code 0 result is not read in this class.
                            startActivityForResult(new Intent(view.getContext(), PictureViewerActivity.class)
                                    .putStringArrayListExtra("data", imageUrls)
                                    .putExtra("index", position), 0);
                        }
                    });
                    String imageUrl = goods.getImageList().get(position);
                    ImageLoader.getInstance().displayImage(imageUrl, imageView, AppUtils.getDisplayOptions());
                    container.addView(imageView);
                    return imageView;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }
            });
            // Keeps the dots in step with the pager: only the dot at the selected index is marked
            // selected.
            imagePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                        indicatorLayout.getChildAt(i).setSelected(i == position);
                    }
                }
            });
            showIndicators(goods.getImageList().size());
            TextView nameView = (TextView) headerView.findViewById(R.id.nameView);
            nameView.setText(goods.getName());
            SpannableString priceText = AppUtils.formatPrice(String.valueOf(goods.getOriginPrice()));
            TextView priceView = (TextView) headerView.findViewById(R.id.priceView);
            priceView.setText(priceText);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            TextView timeView = (TextView) headerView.findViewById(R.id.timeView);
            // A positive validDays shows the relative tip. Otherwise validFrom and validTo are
            // seconds, multiplied by 1000 for Date. For example, 86400 becomes 86,400,000 ms.
            if (goods.getValidDays() > 0) {
                timeView.setText(getString(R.string.valid_date_tip2, goods.getValidDays()));
            } else {
                timeView.setText(getString(R.string.valid_date_tip1,
                        dateFormat.format(new Date(goods.getValidFrom() * 1000L)),
                        dateFormat.format(new Date(goods.getValidTo() * 1000L))));
            }
        } else {
            TextView nameView = (TextView) headerView.findViewById(R.id.nameView);
            nameView.setText(goods.getName());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            TextView timeView = (TextView) headerView.findViewById(R.id.timeView);
            if (goods.getValidDays() > 0) {
                timeView.setText(getString(R.string.valid_date_tip2, goods.getValidDays()));
            } else {
                timeView.setText(getString(R.string.valid_date_tip1,
                        dateFormat.format(new Date(goods.getValidFrom() * 1000L)),
                        dateFormat.format(new Date(goods.getValidTo() * 1000L))));
            }
            // Without activity data the discount is 0, so the full origin price is shown.
            double privilegePrice = 0;
            if (activityGoods != null) {
                privilegePrice = activityGoods.getDiscountPrice();
            }
            TextView valueView = (TextView) headerView.findViewById(R.id.valueView);
            // Coupon type 7 shows either the fixed text for price type 3 or the origin price
            // truncated to int, so 12.9 becomes 12. Other types show the origin price minus the
            // discount, so 50 minus 8.5 shows as ￥41.5.
            if (goods.getCouponType() == 7) {
                if (goods.getPriceType() == 3) {
                    valueView.setText("随机");
                } else {
                    valueView.setText(String.valueOf((int) goods.getOriginPrice()));
                }
            } else {
                valueView.setText(MessageFormat.format("￥{0}", goods.getOriginPrice() - privilegePrice));
            }
            // The code section is hidden on every non-type-4 header.
            headerView.findViewById(R.id.codeLayout).setVisibility(View.GONE);
        }
        // The usage section appears only when instructions text is present, since
        // toUsageIntroduction opens that text as a URL.
        findViewById(R.id.usageLayout).setVisibility(TextUtils.isEmpty(goods.getInstructs()) ? View.GONE : View.VISIBLE);
        // Only a description that starts with http, which includes https, is loaded; any other
        // description text is not shown on this page.
        if (!TextUtils.isEmpty(goods.getDesc()) && (goods.getDesc().startsWith("http") || goods.getDesc().startsWith("https"))) {
            webView.loadUrl(goods.getDesc());
        }
    }

    /**
     * With 0 or 1 image nothing changes, so no dots are added. With more images, one dot is built
     * per image and the first is selected, so 3 images give 3 dots with dot 0 lit.
     */
    private void showIndicators(int count) {
        if (count > 1) {
            indicatorLayout.removeAllViews();
            for (int i = 0; i < count; i++) {
                ImageView firstIndicator = new ImageView(this);
                firstIndicator.setImageResource(R.drawable.icon_indicator);
                indicatorLayout.addView(firstIndicator);
            }
            indicatorLayout.getChildAt(0).setSelected(true);
        }
    }

    public void toUsageIntroduction(View view) {
        // Does nothing until the first detail response has produced a Goods.
        if (goods != null) {
            Intent intent = new Intent(view.getContext(), CommonBrowserActivity.class);
            intent.putExtra("news_url", goods.getInstructs());
            intent.putExtra("news_title", "使用说明");
            startActivity(intent);
        }
    }
}
