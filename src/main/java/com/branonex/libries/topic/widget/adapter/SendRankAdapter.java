/*
 * Shows either car models or rank texts, followed by one footer row, and lets the user open, edit
 * or delete entries. The field viewType picks the mode, 1 for cars and 0 for texts; it is set by
 * the constructor and then by whichever of setCarItems or setTextItems ran last. Every position
 * but the last has the mode as its row type, while the last is type 3 for the footer; a null or
 * empty list gives no rows at all, footer included. Deleting edits the caller's list in place and
 * reports the new row count to the RankChangeListener, and the footer opens either a car list
 * through the courier sender or the rank editor.
 */
package com.branonex.libries.topic.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.branonex.libries.send.R;
import com.branonex.libries.send.courier.CourierHub;
import com.branonex.libries.send.courier.CourierSender;
import cn.branonex.dratetia.model.forum.ForumCarModel;
import com.branonex.libries.topic.EditRankActivity;
import com.branonex.libries.topic.widget.SendRankView;

import java.util.List;

public class SendRankAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private SendRankView.RankChangeListener rankListener;
    private List<String> textItems;
    private List<ForumCarModel> carItems;

    /**
     * Row mode, and also the type of every row but the footer: 1 for cars, 0 for texts.
     */
    private int viewType;

    public SendRankAdapter(Context context) {
        this(context, 1);
    }

    public SendRankAdapter(Context context, int viewType) {
        this.context = context;
        this.viewType = viewType;
    }

    @Override
    public int getItemCount() {
        // Example: 3 cars in car mode give 4 rows, the last being the footer; 0 cars give 0, so
        // the footer disappears along with the last item.
        int size;
        if (viewType == 1) {
            if (carItems == null || carItems.isEmpty()) {
                return 0;
            } else {
                size = carItems.size();
            }
        } else {
            if (textItems == null || textItems.isEmpty()) {
                return 0;
            } else {
                size = textItems.size();
            }
        }
        size += 1;
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer, type 3, whatever the mode.
        if (position == getItemCount() - 1) {
            return 3;
        } else {
            return viewType;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CarViewHolder) {
            CarViewHolder carHolder = (CarViewHolder) holder;
            bindCar(carHolder, position);
        } else if (holder instanceof TextViewHolder) {
            bindText((TextViewHolder) holder, position);
        } else if (holder instanceof FooterViewHolder) {
            bindFooter((FooterViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // Any other type, in practice 3, inflates the footer layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.cs_send_view_car_list_item, parent, false);
            return new CarViewHolder(view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.cs_send_view_text_list_item, parent, false);
            return new TextViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.cs_send_view_bottom_item, parent, false);
            return new FooterViewHolder(view);
        }
    }

    public void setRankListener(SendRankView.RankChangeListener rankListener) {
        this.rankListener = rankListener;
    }

    /**
     * No change notification is sent here, so new items appear only once the adapter is notified.
     */
    public void setTextItems(List<String> items) {
        this.textItems = items;
        this.viewType = 0;
    }

    public void setCarItems(List<ForumCarModel> items) {
        this.carItems = items;
        this.viewType = 1;
    }

    private void bindFooter(FooterViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is read at click time, so the footer follows the current mode even if
                // it changed after binding.
                if (viewType == 1) {
                    CourierSender courier = CourierHub.getInstance().getSender();
                    // When no courier sender is available, the tap does nothing.
                    if (courier != null) {
                        // Joins the car ids with commas and no trailing one, e.g. ids 11 and 12
                        // give "11,12".
                        StringBuilder carIdStr = new StringBuilder();
                        int count = carItems.size();
                        for (int i = 0; i < count; i++) {
                            ForumCarModel model = carItems.get(i);
                            carIdStr.append(model.getCar_id());
                            if (i != count - 1) {
                                carIdStr.append(",");
                            }
                        }
                        courier.openCarList(v.getContext(), carIdStr.toString());
                    }
                } else {
                    // Casts the adapter's context to Activity, so in text mode the adapter has to
                    // be built with an Activity.
                    EditRankActivity.start((Activity) context, textItems);
                }
            }
        });
    }

    private void bindText(final TextViewHolder holder, int position) {
        // Numbers rows from 1, so position 0 shows "1."; this number is why later rows are rebound
        // after a delete.
        holder.indexView.setText(String.format("%s.", position + 1));
        holder.contentView.setText(textItems.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping any text row opens the editor with the whole list, not just that entry.
                EditRankActivity.start((Activity) context, textItems);
            }
        });

        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time; the bounds check drops stale clicks for rows already gone
                // from the list.
                int position = holder.getAdapterPosition();

                if (position != RecyclerView.NO_POSITION && position < textItems.size()) {
                    textItems.remove(position);
                    notifyItemRemoved(position);
                    if (textItems.isEmpty()) {
                        // The footer goes with the last item; it now sits at the same position.
                        notifyItemRemoved(position);
                    }
                    // Rows from the removed position onward are rebound so their shown numbers
                    // shift down by one.
                    notifyItemRangeChanged(position, getItemCount());
                    if (rankListener != null) {
                        // Reports the row count including the footer, so 3 texts left give 4, and
                        // an empty list gives 0.
                        rankListener.onRankChanged(getItemCount());
                    }
                }
            }
        });
    }

    private void bindCar(final CarViewHolder holder, int position) {
        // Binds the car's series logo, series name and car name from the model at this position.
        final ForumCarModel model = carItems.get(position);

        ImageRequest.Builder requestBuilder = new ImageRequest.Builder();
        requestBuilder.url(model.getSeries_logo());
        requestBuilder.into(holder.iconView);
        ImageLoader.displayImage(context, requestBuilder.build());
        holder.titleView.setText(model.getCar_series());
        holder.contentView.setText(model.getCar_name());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a courier sender the tap is ignored before the position is even read.
                CourierSender courier = CourierHub.getInstance().getSender();
                if (courier != null) {
                    // Read at click time so the car id matches the list after earlier deletions.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    String carId = carItems.get(position).getCar_id();
                    courier.openCarDetail(v.getContext(), carId);
                }
            }
        });

        holder.deleteView.setTag(model);
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();

                // Same removal as for texts: the caller's car list shrinks, and when it empties
                // the footer is also removed.
                if (position != RecyclerView.NO_POSITION && position < carItems.size()) {
                    carItems.remove(position);
                    notifyItemRemoved(position);
                    if (carItems.isEmpty()) {
                        // The footer goes with the last item; it now sits at the same position.
                        notifyItemRemoved(position);
                    }
                    // Rows from the removed position on are rebound, and the listener then gets
                    // the new row count, footer included.
                    notifyItemRangeChanged(position, getItemCount());
                    if (rankListener != null) {
                        rankListener.onRankChanged(getItemCount());
                    }
                }
            }
        });
    }

    /**
     * Holds the car row's logo, series title, car name and delete button, looked up once when the
     * row is created.
     */
    static class CarViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView contentView;
        public ImageView deleteView;
        public ImageView iconView;

        public CarViewHolder(View itemView) {
            super(itemView);

            this.iconView = itemView.findViewById(R.id.cs_forum_send_view_car_icon);
            this.titleView = itemView.findViewById(R.id.cs_forum_send_view_car_title);
            this.contentView = itemView.findViewById(R.id.cs_forum_send_view_car_content);
            this.deleteView = itemView.findViewById(R.id.cs_forum_send_view_car_del);
        }
    }

    /**
     * Holds the text row's index label, rank text and delete button.
     */
    static class TextViewHolder extends RecyclerView.ViewHolder {

        public TextView indexView;
        public TextView contentView;
        public ImageView deleteView;

        public TextViewHolder(View itemView) {
            super(itemView);

            this.indexView = itemView.findViewById(R.id.cs_forum_send_view_title);
            this.contentView = itemView.findViewById(R.id.cs_forum_send_view_content);
            this.deleteView = itemView.findViewById(R.id.cs_forum_send_view_del);
        }
    }

    /**
     * Footer row, whose whole view is the click target set in bindFooter.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
