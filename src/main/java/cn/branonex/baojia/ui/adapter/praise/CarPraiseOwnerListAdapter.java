/*
 * Lists owner reviews in a RecyclerView with an optional single header view at position 0 and an
 * optional single footer view at the end. Positions map to view type 0 for the header, 1 for the
 * footer and 2 for a review, and review rows are offset by one when a header is present. Binding a
 * review fills its text fields, builds coloured tag HTML from rate_list, loads the avatar and
 * brand logo through ImageLoader, and attaches a LineCountListener that shows an expand control
 * once the comment is laid out longer than four lines. Header and footer holders are created once
 * and reused.
 */
package cn.branonex.baojia.ui.adapter.praise;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.dratetia.model.forum.MSize;
import cn.branonex.baojia.model.praise.CarPraiseCategoryModel;
import cn.branonex.baojia.model.praise.CarPraiseOwnerModel;
import cn.branonex.baojia.ui.viewholder.CarPraiseOwnerItemHolder;
import cn.branonex.baojia.utils.DateFormatUtils;
import cn.branonex.baojia.utils.ImageSizeUtils;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.clutils.utils.DensityUtils;

import java.util.List;

/**
 * 描述：车主说列表的Adapter
 */

public class CarPraiseOwnerListAdapter extends RecyclerView.Adapter {

    /**
     * The header and footer are counted as rows only when their flag is set and their view is
     * non-null.
     */
    private boolean hasHeader;
    private boolean hasFooter;
    private View headerView;
    private View footerView;

    private Context context;
    private HeaderHolder headerHolder;
    private FooterHolder footerHolder;
    private List<CarPraiseOwnerModel> models;

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    public static class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    public CarPraiseOwnerListAdapter(Context context, List<CarPraiseOwnerModel> datas) {
        this.context = context;
        this.models = datas;
    }

    /**
     * Runs at most once; a later call is ignored even if it passes a different view.
     */
    public void addHeader(View headerView) {
        if (hasHeader) {
            return;
        }
        this.hasHeader = true;
        this.headerView = headerView;
        // The insert at 0 is followed by a range change so that every row shifted down one place
        // is rebound at its new position.
        notifyItemInserted(0);
        notifyItemRangeChanged(0, getItemCount());
    }

    public void addFooter(View footerView) {
        if (hasFooter) {
            return;
        }
        this.hasFooter = true;
        this.footerView = footerView;
        // getItemCount already includes the new footer here, so count minus one is the footer's
        // index.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * True when there are fewer rows than one review plus the header and footer, meaning no review
     * row is present. For example, with header and footer and no models the count is 2 < 3, so the
     * result is true; with one model it is 3, so false.
     */
    public boolean hasSpareSlot() {
        int headerCount = hasHeader && headerView != null ? 1 : 0;
        int footerCount = hasFooter && footerView != null ? 1 : 0;
        int spareSizeRequired = 1 + headerCount + footerCount;
        boolean result;
        if (getItemCount() >= spareSizeRequired) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public int getItemCount() {
        int count = models.size();
        if (hasHeader && headerView != null) {
            count++;
        }
        if (hasFooter && footerView != null) {
            count++;
        }
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        // The header and footer checks here test only the flags, while getItemCount also requires
        // the views to be non-null.
        if (hasHeader && position == 0) {
            return 0;
        }
        if (hasFooter && position == getItemCount() - 1) {
            return 1;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 2:
                if (holder instanceof CarPraiseOwnerItemHolder) {
                    CarPraiseOwnerItemHolder ownerItemHolder = (CarPraiseOwnerItemHolder) holder;
                    // Removes the header offset; with a header, position 1 maps to models index 0.
                    int currentPosition = hasHeader && headerView != null ? position - 1 : position;
                    CarPraiseOwnerModel model = models.get(currentPosition);

                    ownerItemHolder.nickView.setText(model.nick);
                    ownerItemHolder.carNameView.setText(model.car_full_name);

                    ownerItemHolder.commentView.setText(model.rate_comment);

                    // The listener waits for layout because the comment's line count is only known
                    // after the text has been measured.
                    ownerItemHolder.commentView.getViewTreeObserver().addOnGlobalLayoutListener(new LineCountListener(this, ownerItemHolder));

                    ownerItemHolder.timeView.setText(DateFormatUtils.formatDate(model.getCreate_time(), "yyyy-MM-dd"));
                    // Tags are concatenated as HTML font spans, red for categories whose isGood()
                    // is -1 and green for all others. For example, bad "油耗" then good "空间" gives
                    // two coloured spans separated by a space, and trim drops the trailing space
                    // before Html.fromHtml parses it.
                    String tags = "";
                    for (CarPraiseCategoryModel category : model.rate_list) {
                        if (category.isGood() == -1) {
                            //#f82d2d 缺点
                            tags = String.format("%s<font color = '#f82d2d'>%s</font> ", tags, category.name);
                        } else {
                            //#3cc144优点
                            tags = String.format("%s<font color = '#3cc144'>%s</font> ", tags, category.name);
                        }
                    }
                    ownerItemHolder.tagsView.setText(Html.fromHtml(tags.trim()));
                    ImageRequest.ImageRequestBuilder avatarBuilder = new ImageRequest.ImageRequestBuilder();
                    avatarBuilder.url(model.avatar);
                    avatarBuilder.into(ownerItemHolder.avatarView);
                    ImageLoader.displayImage(context, avatarBuilder.build());

                    // The logo is fixed at 16dp high, and its width is scaled from the size
                    // reported for the logo URL to keep the aspect ratio.
                    if (!TextUtils.isEmpty(model.car_brand_logo)) {
                        MSize size = ImageSizeUtils.getImageSize(model.car_brand_logo);
                        int height = DensityUtils.dip2px(16.0F);
                        // Multiplying before dividing keeps integer precision; a 120x40 logo at
                        // 48px high becomes 120 * 48 / 40 = 144px wide.
                        int width = size.width * height / size.height;
                        LinearLayout.LayoutParams logoLayoutParams = (LinearLayout.LayoutParams) ownerItemHolder.brandLogoView.getLayoutParams();
                        logoLayoutParams.width = width;
                        logoLayoutParams.height = height;
                        ownerItemHolder.brandLogoView.setLayoutParams(logoLayoutParams);
                        ImageRequest.ImageRequestBuilder logoBuilder = new ImageRequest.ImageRequestBuilder();
                        logoBuilder.url(model.car_brand_logo);
                        logoBuilder.into(ownerItemHolder.brandLogoView);
                        ImageLoader.displayImage(context, logoBuilder.build());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                // The header holder is cached, so every request for type 0 returns the same holder
                // wrapping the one header view.
                if (headerHolder == null) {
                    headerHolder = new HeaderHolder(headerView);
                }
                holder = headerHolder;
                break;
            case 1:
                // The footer holder is cached the same way, so the single footer view is wrapped
                // only once.
                if (footerHolder == null) {
                    footerHolder = new FooterHolder(footerView);
                }
                holder = footerHolder;
                break;
            default:
                // Every other type inflates a fresh review row.
                holder = new CarPraiseOwnerItemHolder(LayoutInflater.from(context).inflate(R.layout.bj_row_car_praise_owner, parent, false));
                break;

        }
        return holder;
    }
}
