/*
 * Price-drop banner that starts hidden and shows a row of car cells taken from a box model.
 * setMainView slides the banner in, resets dismissed and clickability, clears the row and adds one
 * cell per list entry. When total exceeds three, the third slot becomes a "more" button and
 * filling stops. Tapping a car cell or the more button sets the banner GONE and then routes: a car
 * goes through UrlRouter with its link, and more goes to one of two activities chosen by type. The
 * close button and taps on the banner background both go through hide(), which uses dismissed so
 * the slide-out runs once per showing.
 */
package cn.branonex.baojia.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.DepreciateCarModel;
import cn.branonex.baojia.model.DepreciateMianBoxMode;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.MyCarCollectionActivity;
import cn.branonex.baojia.utils.UrlRouter;

import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.clutils.utils.DensityUtils;

public class DepreciateMainView extends RelativeLayout {

    private LayoutInflater inflater;
    private View rootView;
    private ImageView closeButton;
    private LinearLayout carTypeContainer;
    private TextView titleView;

    private boolean dismissed = false;// 防止重复调用hide

    /**
     * Screen width in pixels, read once at construction; every cell and image size below is a
     * fraction of it.
     */
    private int screenWidth;

    public DepreciateMainView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DepreciateMainView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    /**
     * Precondition: the context must be an Activity, because the cast below reads display metrics
     * from its window manager. The view starts GONE so nothing shows until setMainView gets a box
     * with entries.
     */
    private void initView() {
        setVisibility(View.GONE);
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this view (attachToRoot true), so the findViewById calls below
        // search inside this banner.
        rootView = inflater.inflate(R.layout.bj_widget_depreciate_main, this, true);
        closeButton = findViewById(R.id.tv_close);
        carTypeContainer = findViewById(R.id.ll_car_type);
        titleView = findViewById(R.id.tv_title);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        // Tapping the banner background also hides it. Clickability is turned off first, so
        // further taps do nothing until setMainView turns it back on.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setClickable(false);
                hide();
            }
        });
    }


    /**
     * dismissed is cleared when setMainView shows the banner, so only the first call after each
     * show animates and hides. Later calls do nothing.
     */
    private void hide() {
        if (!dismissed) {
            dismissed = true;
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bj_tips_slide_out_top_depreciate);
            DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
            animation.setInterpolator(decelerateInterpolator);
            DepreciateMainView.this.startAnimation(animation);
            DepreciateMainView.this.setVisibility(View.GONE);
        }
    }

    public void setMainView(final DepreciateMianBoxMode.DepreciateMianBox show) {

        // A null box or type 0 leaves the banner as it is. Type 2 picks the "followed models
        // dropped" title, and every other type gets the general one.
        if (show == null || show.type == 0) {
            return;
        }
        // An empty list also shows nothing. list is read without a null check, so callers must
        // supply it whenever type is non-zero.
        if (show.list.size() != 0) {
            // Copied into a final local so the "more" click listener can branch on it later.
            final int showType = show.type;
            if (show.type == 2) {
                titleView.setText("你关注的车型近期已降价");
            } else {
                titleView.setText("新车降价啦！看看有没有你关注的车型");
            }

            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bj_tips_slide_from_bottom_depreciate);
            DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
            animation.setInterpolator(decelerateInterpolator);
            DepreciateMainView.this.startAnimation(animation);
            DepreciateMainView.this.setVisibility(View.VISIBLE);
            // Reset here so the next hide() call animates again.
            dismissed = false;
            setClickable(true);
            // Cells from an earlier showing are dropped before the new row is built.
            carTypeContainer.removeAllViews();
            for (int i = 0; i < show.list.size(); i++) {
                final DepreciateCarModel model = show.list.get(i);
                // Example: total 8 with 5 list entries gives cells for entries 0 and 1, then a
                // "更多(8)" button in the third slot. The return then ends the method, so entries 2
                // to 4 are never shown. With total 3 or less, every list entry gets a cell.
                if (i == 2 && show.total > 3) {
                    RelativeLayout layout = new RelativeLayout(getContext());
                    // Each slot takes a third of the screen minus 40dp. At 1080 px wide, where
                    // 40dp is 120 px, that is (1080 - 120) / 3 = 320 px.
                    RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams((screenWidth - DensityUtils.dp2px(40)) / 3, RelativeLayout.LayoutParams.MATCH_PARENT);
                    layout.setLayoutParams(relParam);
                    final TextView textView = new TextView(getContext());
                    textView.setPadding(DensityUtils.dp2px(10), DensityUtils.dp2px(3), DensityUtils.dp2px(10), DensityUtils.dp2px(3));
                    textView.setText(String.format("更多(%s)", show.total));
                    textView.setTextSize(14);
                    textView.setTextColor(Color.WHITE);
                    textView.setBackground(getResources().getDrawable(R.drawable.bj_selector_btn_blue));
                    RelativeLayout.LayoutParams textViewRelParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    textViewRelParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    textView.setLayoutParams(textViewRelParam);
                    layout.addView(textView);
                    TypedValue selectableItemBackground = new TypedValue();
                    // Resolves the theme's selectableItemBackground so the cell shows the platform
                    // touch feedback.
                    layout.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, selectableItemBackground, true);
                    layout.setBackgroundResource(selectableItemBackground.resourceId);
                    layout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DepreciateMainView.this.setVisibility(GONE);
                            // Type 2 opens the collection screen; any other type opens the
                            // price-drop list.
                            if (showType == 2){
                                MyCarCollectionActivity.enter(v.getContext(), false);
                            }else {
                                BaojiaContainerActivity.enterDepreciate(v.getContext());
                            }
                        }
                    });
                    carTypeContainer.addView(layout);
                    return;
                }
                // Inflated with a null parent, so the layout params are set by hand just after.
                View carTypeView = inflater.inflate(R.layout.bj_row_car_type_img, null);
                RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams((screenWidth - DensityUtils.dp2px(40)) / 3, RelativeLayout.LayoutParams.MATCH_PARENT);
                carTypeView.setLayoutParams(relParam);
                ImageView pkCarImg = (ImageView) carTypeView.findViewById(R.id.ivImg);
                TextView pkCarInfo = (TextView) carTypeView.findViewById(R.id.tvTitle);

                // The image is a fifth of the screen wide and two fifteenths tall, a 3:2 shape. At
                // 1080 px that is 216 by 144.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth / 5, screenWidth * 2 / 15);
                pkCarImg.setLayoutParams(layoutParams);
                TypedValue selectableItemBackground = new TypedValue();
                carTypeView.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, selectableItemBackground, true);
                carTypeView.setBackgroundResource(selectableItemBackground.resourceId);
                carTypeView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides without the slide-out animation and without setting dismissed,
                        // then routes to this entry's link.
                        DepreciateMainView.this.setVisibility(GONE);
                        UrlRouter.handleUrl(v.getContext(), model.link, null);
                    }
                });
                // Images load only for entries with a non-empty URL; otherwise the image view
                // keeps whatever the inflated layout gives it.
                if (!TextUtils.isEmpty(model.carImage)) {
                    ImageRequest imageRequest;
                    ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                    builder.url(model.carImage);
                    builder.into(pkCarImg);
                    imageRequest = builder.build();
                    ImageLoader.displayImage(carTypeView.getContext(), imageRequest);
                }
                pkCarInfo.setText(model.serialName);
                carTypeContainer.addView(carTypeView);
            }
        }
        return;
    }
}
