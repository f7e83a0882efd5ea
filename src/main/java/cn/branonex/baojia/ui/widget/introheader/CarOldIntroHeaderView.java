/*
 * Renders the header of a car-series intro page from a CarSeriesModel: a hot-tag strip, an
 * optional link to the configuration screen, dealer and guide prices, a row of entrance buttons,
 * and a cover image with its picture count. All three constructors run init(), which inflates the
 * layout, caches the child views and wires the cover click. bind() must run after that and may run
 * again on new data. It overwrites every view it touches, and it rebuilds the entrance row from
 * scratch each time.
 */
package cn.branonex.baojia.ui.widget.introheader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.model.CarMarketAttributeModel;
import cn.branonex.baojia.model.CarSeriesModel;
import cn.branonex.baojia.model.HotTagModel;
import cn.branonex.dratetia.model.forum.MSize;
import cn.branonex.baojia.params.RequestParams;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.utils.ImageSizeUtils;
import cn.branonex.baojia.utils.UrlRouter;
import cn.branonex.baojia.widget.HotTagView;

import com.dratetia.support.clutils.utils.DensityUtils;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CarOldIntroHeaderView extends LinearLayout {
    /**
     * Glide request manager tied to this view's context; bind() uses it to load the cover.
     */
    RequestManager imageLoader;
    private View container;
    private View imageLayout;
    private LinearLayout configLayout;
    private ImageView coverImage;
    private HotTagView hotTag;
    private TextView imageCount, referencePrice, guidePrice, configText;
    /**
     * Light grey fill shown in the cover while it loads; one instance is reused across binds.
     */
    private ColorDrawable placeholder = new ColorDrawable(0xffe9e9e9);
    private LinearLayout buttonLayout;

    public CarOldIntroHeaderView(Context context) {
        super(context);
        init();
    }

    /**
     * Inflating with attachToRoot true returns this view itself, so container is this view and
     * each findViewById below searches the inflated children.
     */
    private void init() {
        imageLoader = Glide.with(getContext());
        container = LayoutInflater.from(getContext()).inflate(R.layout.bj_carinfo_introduce_list_head_old, this, true);
        imageLayout = container.findViewById(R.id.bj_carinfo_introduction_img_layout);
        configLayout = container.findViewById(R.id.ll_car_config);
        configText = container.findViewById(R.id.tv_config);
        hotTag = container.findViewById(R.id.hot_View);
        coverImage = container.findViewById(R.id.bj_carinfo_introduction_img);
        imageCount = container.findViewById(R.id.bj_carinfo_introduction_img_count);
        referencePrice = container.findViewById(R.id.bj_carinfo_introduction_reference_price);
        guidePrice = container.findViewById(R.id.bj_carinfo_introduction_guide_price);
        buttonLayout = container.findViewById(R.id.bj_carinfo_introduction_button_layout);
        // A cover tap posts a RequestParams with type 14200 and keyword "3" on the default
        // EventBus, and whichever subscriber receives it acts on it; the tap is also logged.
        imageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params = new RequestParams();
                params.setType(14200);
                params.setKeyword("3");
                EventBus.getDefault().post(params);
                EventTracker.logEvent(getContext(), "604_chexi", "封面图片");
            }
        });
    }

    public CarOldIntroHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CarOldIntroHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Expects a non-null result. serialId and serialName are captured only for the configuration
     * link.
     */
    public void bind(CarSeriesModel result, final String serialId, final String serialName) {
        HotTagModel hotTagModel = result.getShorttips();
        // The tag shows only when shorttips is present and has a non-empty title.
        if (hotTagModel != null) {
            hotTag.setVisibility(View.VISIBLE);
            final String title = hotTagModel.title;
            // With an empty title the tag is hidden, and its text, first word and jump URL are
            // not set here.
            if (!TextUtils.isEmpty(title)) {
                hotTag.setFirstWord(hotTagModel.firstword, "#ffffff", "#ff6868");
                hotTag.setHotContentText(title);
                hotTag.setJumpUrl(hotTagModel.url);
            } else {
                hotTag.setVisibility(View.GONE);
            }
        } else {
            hotTag.setVisibility(View.GONE);
        }
        // The configuration link works only for the exact status "1". Any other value, null
        // included, hides the text and makes the row unclickable.
        if (TextUtils.equals(result.getSee_button_status(), "1")) {
            configLayout.setClickable(true);
            configLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.logEvent(getContext(), "604_chexi", "查看参数");
                    BaojiaContainerActivity.enterCarConfig(v.getContext(), serialId, serialName);
                }
            });
            configText.setVisibility(View.VISIBLE);
        } else {
            configLayout.setClickable(false);
            configText.setVisibility(View.GONE);
        }
        CarMarketAttributeModel car_market_attr = result.getMarket_attribute();
        // Without market attributes, zero placeholders are shown instead of prices.
        if (car_market_attr != null) {
            referencePrice.setText(car_market_attr.getDealer_price());
            guidePrice.setText(String.format("指导价 %s", car_market_attr.getOfficial_refer_price()));
        } else {
            referencePrice.setText("0");
            guidePrice.setText("指导价 0万");
        }
        final List<CarSeriesModel.EntranceBean> entrances = result.getEntranceList();
        // A null or empty entrance list hides the whole button row.
        if (entrances == null || entrances.isEmpty()) {
            buttonLayout.setVisibility(GONE);
        } else {
            // Old buttons are cleared first, so binding again replaces the row instead of
            // appending to it.
            buttonLayout.removeAllViews();
            buttonLayout.setVisibility(VISIBLE);
            for (int index = 0; index < entrances.size(); index++) {
                final CarSeriesModel.EntranceBean bean = entrances.get(index);
                // Null entries add no button.
                if (bean == null) {
                    continue;
                }
                // Inflated without a parent; its layout params come from the addView call below.
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.bj_carinfo_introduce_list_head_button, null);
                TextView name = itemView.findViewById(R.id.bj_carinfo_introduction_head_button_name);
                TextView desc = itemView.findViewById(R.id.bj_carinfo_introduction_head_button_describe);
                if (TextUtils.isEmpty(bean.subTitle)) {
                    desc.setVisibility(View.GONE);
                } else {
                    SpannableStringBuilder ssb = new SpannableStringBuilder(bean.subTitle);
                    List<String> hTexts = bean.hText;
                    if (hTexts != null) {
                        // Each highlight text colours only its first occurrence in the subtitle.
                        // For subTitle "低至8折" and hText "8折", start is 2 and end is 4. If hColor
                        // fails to parse, that span is dropped silently and the text keeps its
                        // default colour.
                        for (String hText : hTexts) {
                            if (bean.subTitle.contains(hText)) {
                                try {
                                    int start = bean.subTitle.indexOf(hText);
                                    int end = start + hText.length();
                                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor(bean.hColor)),
                                            start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                } catch (Throwable throwable) {
                                    //ignored
                                }
                            }
                        }
                    }

                    desc.setText(ssb);
                    desc.setVisibility(View.VISIBLE);
                }
                name.setText(bean.title);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The entrance's jtexts go along as the "extra_inject_js" extra when the
                        // link opens. The click is logged under link_from, or under the title when
                        // link_from is empty.
                        bundle.putString("extra_inject_js", bean.jtexts);
                        UrlRouter.openUrlWithExtras(v.getContext(), bean.link, "", bundle);
                        if (TextUtils.isEmpty(bean.link_from)) {
                            EventTracker.logEvent(getContext(), "625_chexirk", bean.title);
                        } else {
                            EventTracker.logEvent(getContext(), "625_chexirk", bean.link_from);
                        }
                    }
                });
                // Zero width with weight 1 makes the buttons share the row equally, e.g. three
                // buttons each take a third of the space left after the dividers.
                LinearLayout.LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                buttonLayout.addView(itemView, params);
                // A 1px full-height divider follows every index except the last one in the list.
                if (index < entrances.size() - 1) {
                    View line = new View(getContext());
                    LayoutParams lineParams = new LayoutParams(1, LayoutParams.MATCH_PARENT);
                    line.setBackground(getResources().getDrawable(R.color.bj_gray_es_divider));
                    line.setLayoutParams(lineParams);
                    buttonLayout.addView(line);
                }
            }
        }

        // The cover is fixed at 150dp wide and its height keeps the parsed aspect ratio. On a 3x
        // screen target_w is 450, so a 1200x900 cover gives times 0.375 and a height of 337.
        MSize cover_size = ImageSizeUtils.parseImageSize(result.getCoverPhoto());
        int target_w = DensityUtils.dp2px(150);
        float times = target_w * 1F / cover_size.width;
        ViewGroup.LayoutParams coverLayoutParams = coverImage.getLayoutParams();
        int target_height = (int) (times * cover_size.height);
        coverLayoutParams.width = target_w;
        // When the computed height is zero, a 3:2 box is used instead, e.g. 300 for a width of
        // 450.
        if (target_height == 0) {
            target_height = target_w * 2 / 3;
        }
        coverLayoutParams.height = target_height;
        coverImage.setLayoutParams(coverLayoutParams);
        DrawableTypeRequest<String> builder = imageLoader.load(result.getCoverPhoto());
        builder.placeholder(placeholder);
        builder.into(coverImage);

        // The picture count is shown with a "张" suffix, e.g. "12张".
        imageCount.setText(String.format("%s张", result.getPic_group_count()));
    }

}
