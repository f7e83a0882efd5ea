/*
 * Lists media reviews in a RecyclerView with an optional single header at position 0 and an
 * optional single footer at the end, mapped to view types 0 and 1, with type 2 for review rows.
 * Binding a review row fills the reviewer, car, city, price, labelled pros and cons, score and
 * time, and loads the avatar through ImageLoader. Clicking a row opens the praise detail screen
 * for that review's item_id and logs an analytics event.
 */
package cn.branonex.baojia.ui.adapter.praise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.model.praise.CarPraiseThreePartyModel;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.viewholder.CarPraiseThreePartyItemHolder;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import java.util.List;

/**
 * 描述：媒体口碑 列表Adapter
 */

public class CarPraiseThreePartyListAdapter extends RecyclerView.Adapter {

    private boolean hasFooter;
    private boolean hasHeader;

    private Context context;
    private View headerView;
    private View footerView;
    private FooterHolder footerHolder;
    private List<CarPraiseThreePartyModel> items;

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

    public CarPraiseThreePartyListAdapter(Context context, List<CarPraiseThreePartyModel> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Runs at most once; the range change after the insert rebinds every row shifted down by the
     * header.
     */
    public void addHeader(View headerView) {
        if (hasHeader) {
            return;
        }
        hasHeader = true;
        this.headerView = headerView;
        notifyItemInserted(0);
        notifyItemRangeChanged(0, getItemCount());
    }

    public void addFooter(View footerView) {
        if (hasFooter) {
            return;
        }
        hasFooter = true;
        this.footerView = footerView;
        // getItemCount already counts the new footer, so count minus one is its index.
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        int count = items.size();
        // Header and footer count as rows only when the flag is set and the view is non-null.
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
        // The type checks test only the flags, while getItemCount also requires non-null views.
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
                if (holder instanceof CarPraiseThreePartyItemHolder) {
                    CarPraiseThreePartyItemHolder itemHolder = (CarPraiseThreePartyItemHolder) holder;
                    // Removes the header offset; with a header, position 1 maps to items index 0.
                    int currentPosition = hasHeader && headerView != null ? position - 1 : position;
                    final CarPraiseThreePartyModel model = items.get(currentPosition);

                    itemHolder.nickView.setText(model.nick_name);
                    itemHolder.carNameView.setText(model.car_full_name);
                    itemHolder.cityView.setText(model.car_purchase_city);
                    itemHolder.priceView.setText(model.car_purchase_price);

                    // The pros and cons labels use opaque ARGB colours: the green and red that
                    // match the good and bad tag colours in the owner list, plus white.
                    itemHolder.advantageView.setText(" " + model.advantage);
                    itemHolder.advantageView.setLabel("优点", 0xFF3CC144, 0xffffffff);
                    itemHolder.disadvantageView.setText(" " + model.disadvantage);
                    itemHolder.disadvantageView.setLabel("缺点", 0xFFF82D2D, 0xffffffff);
                    // The score is shown on a second line beneath the label, for example
                    // "评分\n8.5".
                    itemHolder.scoreView.setText(String.format("评分\n%s", model.score));

                    itemHolder.timeView.setText(model.create_time);

                    ImageRequest.ImageRequestBuilder avatarBuilder = new ImageRequest.ImageRequestBuilder();
                    avatarBuilder.url(model.avatar);
                    avatarBuilder.into(itemHolder.avatarView);
                    ImageLoader.displayImage(context, avatarBuilder.build());
                    // The click handler captures this row's model, so it opens that review's
                    // detail regardless of later rebinds of other rows.
                    itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BaojiaContainerActivity.enterPraiseDetail(v.getContext(), model.item_id);
                            EventTracker.logEventValue(context, "612_koubeilist_mt", "汽车媒体口碑列表点击");
                        }
                    });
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
                // The header holder is built anew on each request, unlike the cached footer
                // holder.
                holder = new HeaderHolder(headerView);
                break;
            case 1:
                if (footerHolder == null) {
                    footerHolder = new FooterHolder(footerView);
                }
                holder = footerHolder;
                break;
            default:
                holder = new CarPraiseThreePartyItemHolder(LayoutInflater.from(context).inflate(R.layout.bj_row_car_praise_three_party, parent, false));
                break;

        }
        return holder;
    }
}
