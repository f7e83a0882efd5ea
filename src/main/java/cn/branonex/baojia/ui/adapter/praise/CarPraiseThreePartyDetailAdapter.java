/*
 * Shows media review scores below four fixed header views. Once addHeaders has run, positions 0 to
 * 3 map to view types 3 to 6, each backed by its own header view, and score rows begin at position
 * 4. When hasFooter is set and a footer view exists, the last position is footer type 1. Score
 * rows show an aspect name and its detail text in a RichTextView.
 */
package cn.branonex.baojia.ui.adapter.praise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.praise.CarPraiseScoreModel;

import com.dratetia.libraries.clui.text.RichTextView;

import java.util.List;

/**
 * 描述：媒体口碑 详情Adapter
 */

public class CarPraiseThreePartyDetailAdapter extends RecyclerView.Adapter {

    private Context context;
    private boolean hasFooter;
    private View footerView;
    private FooterHolder footerHolder;
    private List<CarPraiseScoreModel> scores;

    /**
     * The four header views are added together; getItemCount checks only the first for null before
     * counting all four.
     */
    private View firstHeaderView;
    private View secondHeaderView;
    private View thirdHeaderView;
    private View fourthHeaderView;
    private boolean headersAdded;

    public static class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    public CarPraiseThreePartyDetailAdapter(Context context, List<CarPraiseScoreModel> scores) {
        this.context = context;
        this.scores = scores;
    }

    /**
     * Runs at most once, and later calls are ignored.
     */
    public void addHeaders(View headerView, View secondHeaderView, View thirdHeader, View fourthHeader) {
        if (headersAdded) {
            return;
        }
        headersAdded = true;
        this.firstHeaderView = headerView;
        this.secondHeaderView = secondHeaderView;
        this.thirdHeaderView = thirdHeader;
        this.fourthHeaderView = fourthHeader;
        // Each insertion from 0 to 3 is paired with a range change so rows below it are rebound at
        // their shifted positions.
        notifyItemInserted(0);
        notifyItemRangeChanged(0, getItemCount());
        notifyItemInserted(1);
        notifyItemRangeChanged(1, getItemCount());
        notifyItemInserted(2);
        notifyItemRangeChanged(2, getItemCount());
        notifyItemInserted(3);
        notifyItemRangeChanged(3, getItemCount());
    }

    @Override
    public int getItemCount() {
        int count = scores.size();
        if (headersAdded && firstHeaderView != null) {
            // For example, 5 scores with headers added give a count of 9.
            count += 4;
        }
        if (hasFooter && footerView != null) {
            count++;
        }
        return count;
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {

        private TextView aspectView;
        private RichTextView appraisementView;

        public ItemHolder(View itemView) {
            super(itemView);
            aspectView = (TextView) itemView.findViewById(R.id.bj_row_car_praise_detail_aspecte);
            appraisementView = (RichTextView) itemView.findViewById(R.id.bj_row_car_praise_detail_appraisement);
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // The header positions are checked before the footer, so with headers added the first four
        // positions are always headers.
        if (headersAdded) {
            if (position == 0){
                return 3;
            }
            if (position == 1){
                return 4;
            }
            if (position == 2){
                return 5;
            }
            if (position == 3){
                return 6;
            }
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
                if (holder instanceof ItemHolder) {
                    ItemHolder itemHolder = (ItemHolder) holder;
                    // Removes the four header rows; position 4 maps to scores index 0.
                    int currentPosition = headersAdded && firstHeaderView != null ? position - 4 : position;
                    CarPraiseScoreModel model = scores.get(currentPosition);
                    itemHolder.aspectView.setText(model.name);
                    itemHolder.appraisementView.setText(model.detail);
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
            // Header holders are built anew on each request, while the footer holder is cached.
            case 3:
                holder = new HeaderHolder(firstHeaderView);
                break;
            case 4:
                holder = new HeaderHolder(secondHeaderView);
                break;
            case 5:
                holder = new HeaderHolder(thirdHeaderView);
                break;
            case 6:
                holder = new HeaderHolder(fourthHeaderView);
                break;
            case 1:
                if (footerHolder == null) {
                    footerHolder = new FooterHolder(footerView);
                }
                holder = footerHolder;
                break;
            default:
                holder = new ItemHolder(LayoutInflater.from(context).inflate(R.layout.bj_row_car_praise_detail, parent, false));
                break;

        }
        return holder;
    }
}
