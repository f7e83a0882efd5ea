/*
 * Shows a vertical block with a title, a row of car-series tiles and a flow of condition tags,
 * inflated from a layout at construction. Callers fill it through setSeriesLayout and
 * setConditionLayout. Each setter clears its container and hides it when given null or an empty
 * list; for series the title is hidden too. The tiles and tags are built in code, sized from the
 * screen width measured once in bindViews. Taps are forwarded, with the item's list index, to
 * whichever OnItemClickListener is set when the click happens.
 */
package cn.branonex.baojia.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.JsonMainTop;
import cn.branonex.baojia.model.MainConditionTagModel;

import cn.branonex.dratetia.ui.forum.widget.FlowLayout;
import com.bumptech.glide.load.DecodeFormat;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import java.util.List;

public class SelectHotCarSeriesWidget extends LinearLayout {


    private LinearLayout seriesLayout;
    private FlowLayout conditionLayout;
    private TextView titleView;

    private OnItemClickListener itemClickListener;
    /**
     * Screen width in pixels, read once during construction; every tile and tag width is derived
     * from it.
     */
    private int screenWidth;
    private LayoutInflater inflater;

    /**
     * Tags are added in list order, each carrying its index, so the positions passed to
     * onConditionClick index into this list.
     */
    public void setConditionLayout(List<MainConditionTagModel> conditions) {
        conditionLayout.removeAllViews();
        if (conditions == null || conditions.size() == 0) {
            conditionLayout.setVisibility(GONE);
            return;
        } else {
            conditionLayout.setVisibility(VISIBLE);
        }
        for (int i = 0; i < conditions.size(); i++) {
            View itemView = createConditionItem(conditions.get(i).getName(), i);
            conditionLayout.addView(itemView);
        }
    }

    public void setOnClickItemListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Both callbacks receive the index of the tapped entry within the list most recently passed to
     * the matching setter.
     */
    public interface OnItemClickListener {
        void onSeriesClick(View view, int position);

        void onConditionClick(View view, int position);
    }

    public SelectHotCarSeriesWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SelectHotCarSeriesWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.color.bj_white);
        // Inflated with attachToRoot true, so the returned view is this widget and bindViews finds
        // the new children through it.
        View parent = LayoutInflater.from(getContext()).inflate(R.layout.bj_widget_hot_car_series, this, true);
        bindViews(parent);
    }

    private void bindViews(View parent) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        seriesLayout = parent.findViewById(R.id.ll_series);
        conditionLayout = (FlowLayout) parent.findViewById(R.id.fl_condition);
        titleView = parent.findViewById(R.id.tv_title);
    }

    public void setSeriesLayout(List<JsonMainTop.ExtraCompetitionModel> competitionlist) {
        seriesLayout.removeAllViews();
        if (competitionlist == null || competitionlist.size() == 0) {
            seriesLayout.setVisibility(GONE);
            titleView.setVisibility(GONE);
            return;
        } else {
            seriesLayout.setVisibility(VISIBLE);
            titleView.setVisibility(VISIBLE);
        }

        // Only the first three entries are shown (i = 0, 1, 2), matching the one-third screen
        // width each tile gets.
        for (int i = 0; i < competitionlist.size() && i <= 2; i++) {
            JsonMainTop.ExtraCompetitionModel model = competitionlist.get(i);
            View itemView = createSeriesItem(model.AliasName, model.Picture, i);
            seriesLayout.addView(itemView);
        }
    }

    private View createSeriesItem(String text, String imgUrl, final int position) {
        // Example: a 1080 px screen gives 360 px tiles, each holding a 216 x 144 px image (height
        // two thirds of width).
        int singleWidth = screenWidth / 3;
        int imgWidth = screenWidth / 5;
        int imgHeight = imgWidth * 2 / 3;

        // Inflated without a parent, so the root gets no layout params from XML and the null
        // branch below supplies LinearLayout params.
        View parentView = inflater.inflate(R.layout.bj_row_car_type_img, null);
        ImageView img = parentView.findViewById(R.id.ivImg);
        TextView tv = parentView.findViewById(R.id.tvTitle);
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ViewGroup.LayoutParams imgParams = img.getLayoutParams();
        if (imgParams == null) {
            imgParams = new LinearLayout.LayoutParams(imgWidth, imgHeight);
        } else {
            imgParams.width = imgWidth;
            imgParams.height = imgHeight;
        }
        img.setLayoutParams(imgParams);

        ViewGroup.LayoutParams params = parentView.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(singleWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = singleWidth;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        parentView.setLayoutParams(params);

        // A null or empty URL skips the image request entirely.
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
            builder.url(imgUrl);
            builder.decodeFormat(DecodeFormat.PREFER_ARGB_8888);
            builder.into(img);
            ImageRequest req = builder.build();
            ImageLoader.displayImage(parentView.getContext(), req);
        }

        // Null or empty text leaves the row layout's default text in place.
        if (!TextUtils.isEmpty(text)) {
            tv.setText(text);
        }

        parentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onSeriesClick(v, position);
                }
            }
        });

        // 添加点击效果
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's selectableItemBackground so the tile shows the platform touch
        // feedback; this replaces any background the row layout set.
        parentView.getContext().getTheme().resolveAttribute(
                android.R.attr.selectableItemBackground, typedValue, true);
        parentView.setBackgroundResource(typedValue.resourceId);
        return parentView;
    }

    private View createConditionItem(String conditionStr, int position) {
        // Each cell gets a quarter of the screen minus 12dp, so four fit per row; the tag is 8dp
        // narrower, which matches the cell's 4dp padding on each side. At density 3 and 1080 px
        // the cell is (1080-36)/4 = 261 and the tag (1080-132)/4 = 237.
        int width = (screenWidth - DensityUtils.dp2px(12)) / 4;
        int subWidth = (screenWidth - DensityUtils.dp2px(44)) / 4;
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setGravity(Gravity.CENTER);
        int minPadding = DensityUtils.dp2px(4);
        linearLayout.setPadding(minPadding, minPadding, minPadding, minPadding);
        linearLayout.setLayoutParams(params);

        TextView item = new TextView(getContext());
        item.setBackground(getResources().getDrawable(R.drawable.bj_selector_default_gray_bg_light_rounded_rectangle));
        LinearLayout.LayoutParams p = new LayoutParams(subWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        item.setGravity(Gravity.CENTER);
        item.setLayoutParams(p);

        item.setPadding(DensityUtils.dp2px(12), DensityUtils.dp2px(8), DensityUtils.dp2px(12), DensityUtils.dp2px(8));
        item.setTextColor(getResources().getColor(R.color.clButtonTextColor));
        // The unit here is sp, the default for setTextSize.
        item.setTextSize(12);
        item.setText(conditionStr);
        // A single line with an end ellipsis keeps long names from growing the fixed-width tag.
        item.setSingleLine();
        item.setEllipsize(TextUtils.TruncateAt.END);

        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onConditionClick(v, position);
                }
            }
        });
        linearLayout.addView(item);
        return linearLayout;
    }
}
