/*
 * Feeds a RecyclerView with one of two row kinds, chosen once at construction: car rows from
 * carList when listMode is 1, otherwise numbered text rows from textList. An optional footer view
 * can be appended as an extra last position with view type 1. getItemCount adds that position to
 * the data count, and getItemViewType reports type 1 only at that final index. Delete buttons
 * remove the bound entry from the backing list in place and report the new total to rankListener.
 * Row taps go to the shared itemClickListener, with the row position stored as the view tag.
 */
package com.dratetia.libraries.clforum.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.libraries.clforum.ClForumResources;
import cn.branonex.dratetia.model.forum.ForumCarModel;
import com.dratetia.libraries.clforum.widget.sendMsg.SendRankView;

import java.util.List;

public class EditRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 车系车型
    private List<ForumCarModel> carList;
    private List<String> textList;
    // 1车系车型，其他为文本
    private int listMode;
    private View.OnClickListener itemClickListener;
    private SendRankView.OnItemCountChangedListener rankListener;

    private Activity activity;

    /**
     * Defaults to listMode 1, so an adapter built this way shows car rows read from carList.
     */
    public EditRankAdapter(Activity activity) {
        this(activity, 1);
    }

    public EditRankAdapter(Activity activity, int listMode) {
        this.activity = activity;
        this.listMode = listMode;
    }

    public void setRankListener(SendRankView.OnItemCountChangedListener rankListener) {
        this.rankListener = rankListener;
    }

    /**
     * Caches the four child views of the car row layout, so binding does not search the view tree
     * again for each row.
     */
    static class CarItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView titleView;
        public TextView subtitleView;
        public ImageView deleteView;

        public CarItemViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(ClForumResources.id.forum_send_view_car_icon);
            titleView = (TextView) itemView.findViewById(ClForumResources.id.forum_send_view_car_title);
            subtitleView = (TextView) itemView.findViewById(ClForumResources.id.forum_send_view_car_content);
            deleteView = (ImageView) itemView.findViewById(ClForumResources.id.forum_send_view_car_del);
        }
    }

    /**
     * Same pattern as CarItemViewHolder, but for the text row layout: an index label, the content
     * and a delete icon.
     */
    static class TextItemViewHolder extends RecyclerView.ViewHolder {

        public TextView indexView;
        public TextView contentView;
        public ImageView deleteView;

        public TextItemViewHolder(View itemView) {
            super(itemView);

            indexView = (TextView) itemView.findViewById(ClForumResources.id.forum_send_view_title);
            contentView = (TextView) itemView.findViewById(ClForumResources.id.forum_send_view_content);
            deleteView = (ImageView) itemView.findViewById(ClForumResources.id.forum_send_view_del);
        }
    }

    /**
     * When true, the last adapter position is the footer rather than a data row; getItemCount,
     * getItemViewType, showFooter and hideFooter all depend on it.
     */
    protected boolean footerVisible;

    @Override
    public final int getItemViewType(int position) {
        // Example: with 3 data rows and the footer visible, getItemCount is 4, so position 3 gets
        // type 1 and positions 0 to 2 fall through to the base type, which is 0 by default.
        if (footerVisible && position == getItemCount() - 1) {
            return 1;
        } else {
            return super.getItemViewType(position);
        }
    }

    private View footerView;
    FooterViewHolder footerHolder;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // Each footer request gets its own container, into which the current footerView is moved.
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // A view can have only one parent, so footerView is detached from any earlier
            // container first; otherwise addView would throw IllegalStateException.
            if (footerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) footerView.getParent()).removeView(footerView);
            }
            container.addView(footerView);
            footerHolder = new FooterViewHolder(container);
            return footerHolder;
        } else {
            // The row layout follows listMode rather than viewType, so every non-footer position
            // in one adapter uses the same layout.
            if (listMode == 1) {
                View view = LayoutInflater.from(activity).inflate(
                        ClForumResources.layout.clforum_send_view_car_list_item,
                        parent, false);
                return new CarItemViewHolder(view);
            } else {
                View view = LayoutInflater.from(activity).inflate(
                        ClForumResources.layout.clforum_send_view_text_list_item,
                        parent, false);
                return new TextItemViewHolder(view);
            }
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder matches neither branch, so it is never bound here; its content is
        // whatever view showFooter supplied.
        if (holder instanceof CarItemViewHolder) {
            bindCarItem((CarItemViewHolder) holder, position);
        } else if (holder instanceof TextItemViewHolder) {
            bindTextItem((TextItemViewHolder) holder, position);
        }
    }

    private void bindTextItem(final TextItemViewHolder holder, int position) {
        // The label is 1-based: position 0 shows "1." and position 4 shows "5.".
        holder.indexView.setText(String.format("%s.", position + 1));
        holder.contentView.setText(textList.get(position));
        // The tag holds the position at bind time, so itemClickListener can read which row was
        // tapped from the clicked view.
        holder.contentView.setTag(position);
        holder.contentView.setOnClickListener(itemClickListener);

        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the holder when the click happens, not captured at
                // bind time. A negative result stops the handler before anything is removed.
                int position = holder.e();
                if (position < 0) {
                    return;
                }
                textList.remove(position);
                e(position);
                a(position, getItemCount());

                // The reported count comes from getItemCount, so it includes the footer; for
                // example, 2 text rows left plus a visible footer reports 3.
                if (rankListener != null) {
                    rankListener.onItemCountChanged(getItemCount());
                }
            }
        });
    }

    private void bindCarItem(final CarItemViewHolder holder, int position) {
        ForumCarModel model = carList.get(position);

        com.dratetia.support.image.ImageLoader.displayImage(activity, new com.dratetia.support.image.ImageConfig.Builder().url(model.getSeries_logo()).into(holder.iconView).build());

        holder.titleView.setText(model.getCar_series());
        holder.subtitleView.setText(model.getCar_name());

        // The whole row carries the position tag for itemClickListener, while the delete icon
        // below is tagged with the model itself.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(itemClickListener);

        holder.deleteView.setTag(model);
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.e();
                if (position < 0) {
                    return;
                }
                carList.remove(position);
                e(position);
                a(position, getItemCount());

                if (rankListener != null) {
                    rankListener.onItemCountChanged(getItemCount());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        int count = getDataCount();
        if (footerVisible) {
            count += 1;
        }
        return count;
    }

    /**
     * Does nothing while the footer is already shown, so a different view passed in a second call
     * is ignored. footerView is stored before the notification so that onCreateViewHolder can
     * attach it at the new last index.
     */
    public void showFooter(View view) {
        if (!footerVisible) {
            footerVisible = true;
            footerView = view;
            d(getItemCount() - 1);
        }
    }

    /**
     * The last index is computed while footerVisible is still true, so it points at the footer;
     * clearing the flag first would give the index of the last data row.
     */
    public void hideFooter() {
        if (footerVisible) {
            e(getItemCount() - 1);
            footerVisible = false;
        }
    }

    /**
     * A null list counts as zero rows, so an adapter without data still reports just the footer,
     * if one is shown.
     */
    private int getDataCount() {
        int count = 0;

        if (listMode == 1) {
            if (carList != null) {
                count = carList.size();
            }
        } else {
            if (textList != null) {
                count = textList.size();
            }
        }

        return count;
    }
}
