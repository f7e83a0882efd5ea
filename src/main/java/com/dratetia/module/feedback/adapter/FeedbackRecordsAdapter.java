/*
 * Shows a user's feedback records in the header/footer list, one row per FeedbackRecordModel. Each
 * bind picks a style from the record type, fills the text and category, collapses long content to
 * five lines with an expand toggle whose state lives on the record, formats the time and, when
 * image URLs exist, builds a four-column photo grid backed by FeedbackRecordsPhotoAdapter. Long
 * content is detected by exceedsMaxLines, an estimate from screen width and text size rather than
 * from measured layout.
 */
package com.dratetia.module.feedback.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.module.feedback.R;
import com.dratetia.support.clutils.utils.ScreenUtils;
import com.dratetia.module.feedback.model.FeedbackRecordModel;
import com.dratetia.support.clutils.utils.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FeedbackRecordsAdapter extends FeedbackHeaderFooterAdapter<FeedbackRecordsAdapter.RecordViewHolder, FeedbackRecordModel> {

    private Context context;

    public FeedbackRecordsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void setItems(List<FeedbackRecordModel> items) {
        super.setItems(items);
        notifyDataSetChanged();
    }

    @Override
    protected RecordViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(LayoutInflater.from(context).inflate(R.layout.clfb_feedback_record_item, parent, false));
    }

    @Override
    protected void bindItem(final RecordViewHolder holder, final int position) {
        // position is the raw adapter position; getItem removes the header offset.
        final FeedbackRecordModel record = getItem(position);

        // Type 1 rows show the car number and a category path on white; every other type shows the
        // user name, hides the category and uses a light blue background.
        if (record.getType() == 1) {
            if (!TextUtils.isEmpty(record.getCarNumber())) {
                holder.carNumberView.setVisibility(View.VISIBLE);
                holder.carNumberView.setText(record.getCarNumber());
            } else {
                holder.carNumberView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(record.getCategoryDesc())) {
                holder.categoryView.setVisibility(View.VISIBLE);

                // Joins non-empty levels with a dash, so levels A, B and C give A-B-C, and A with
                // an empty second level and C as third gives A-C.
                StringBuilder builder = new StringBuilder();
                builder.append(record.getCategoryDesc());

                if (!TextUtils.isEmpty(record.getSubCategoryDesc())) {
                    builder.append("-");
                    builder.append(record.getSubCategoryDesc());
                }

                if (!TextUtils.isEmpty(record.getSubCategory3Desc())) {
                    builder.append("-");
                    builder.append(record.getSubCategory3Desc());
                }
                holder.categoryView.setText(builder.toString());
            } else {
                holder.categoryView.setVisibility(View.GONE);
            }

            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.clfb_white));

        } else {

            if (!TextUtils.isEmpty(record.getUserName())) {
                holder.carNumberView.setVisibility(View.VISIBLE);
                holder.carNumberView.setText(record.getUserName());
            } else {
                holder.carNumberView.setVisibility(View.GONE);
            }

            holder.categoryView.setVisibility(View.GONE);
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.clfb_bg_light_blue));
        }

        if (!TextUtils.isEmpty(record.getContent())) {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(record.getContent());

            if (exceedsMaxLines(holder.contentView, record.getContent())) {

                holder.expandView.setVisibility(View.VISIBLE);

                // Expansion is stored on the record, not the holder, so it survives scrolling and
                // rebinding.
                if (record.isExpanded()) {
                    holder.contentView.setMaxLines(Integer.MAX_VALUE);
                    holder.expandView.setText(R.string.clfb_close);
                } else {
                    holder.contentView.setMaxLines(5);
                    holder.expandView.setText(R.string.clfb_expand);
                }
                holder.expandView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (record.isExpanded()) {
                            record.setExpanded(false);
                            holder.contentView.setMaxLines(5);
                            holder.expandView.setText(R.string.clfb_expand);
                            // The captured bind position is the adapter position, so
                            // notifyItemChanged rebinds this row, which re-applies the same state
                            // from the record.
                            notifyItemChanged(position);
                        } else {
                            record.setExpanded(true);
                            holder.contentView.setMaxLines(Integer.MAX_VALUE);
                            holder.expandView.setText(R.string.clfb_close);
                            notifyItemChanged(position);
                        }
                    }
                });
            } else {
                // Reset to unlimited lines because a recycled holder may still carry the five-line
                // limit of an earlier record.
                holder.contentView.setMaxLines(Integer.MAX_VALUE);
                holder.expandView.setVisibility(View.GONE);
            }
        } else {
            holder.contentView.setVisibility(View.GONE);
        }

        // getcTime is in seconds; formatTime converts it to milliseconds.
        holder.dateView.setText(formatTime(record.getcTime(), "yyyy-MM-dd  HH:mm"));


        if (record.getImageUrl() == null || record.getImageUrl().isEmpty()) {
            holder.photoList.setVisibility(View.GONE);
        } else if (!record.getImageUrl().isEmpty()) {
            holder.photoList.setVisibility(View.VISIBLE);
            // A new grid layout manager and photo adapter are attached on each bind, so the grid
            // always shows this record's URLs.
            FeedbackRecordsPhotoAdapter photoAdapter = new FeedbackRecordsPhotoAdapter(context, record.getImageUrl());
            holder.photoList.setLayoutManager(new GridLayoutManager(context, 4));
            holder.photoList.setAdapter(photoAdapter);
        }
    }

    /**
     * Multiplies a seconds timestamp by 1000, so 60 becomes 60000 ms; a null timestamp uses the
     * current time and a null pattern falls back to the seconds-precision pattern.
     */
    private String formatTime(Long timeStamp, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Long time;
        if (timeStamp == null) {
            time = System.currentTimeMillis();
        } else {
            time = timeStamp * 1000L;
        }

        if (pattern == null) {
            format.applyPattern("yyyy-MM-dd HH:mm:ss");
        } else {
            format.applyPattern(pattern);
        }

        return format.format(new Date(time));
    }

    /**
     * 按屏幕宽度估算文字是否超过5行
     */
    private boolean exceedsMaxLines(TextView textView, String str) {
        char[] strChars = str.toCharArray();

        // Each character is assumed to be as wide as the text size in pixels. The line width
        // is the screen width minus 10dp on each side.
        int surfaceWidth = (int) textView.getTextSize();

        // Example: a 1080 px screen, 10 dp = 30 px and a text size of 42 px give (1080 - 60) / 42
        // = 24 characters per line.
        int everyLineCount = (ScreenUtils.getScreenWidth(context) - 2 * DensityUtils.dp2px(10.0f)) / surfaceWidth;

        // Integer division counts full lines only; any remainder is a partial extra line, checked
        // below.
        int numberLines = strChars.length / everyLineCount;

        // With 24 per line, 130 characters give 5 full lines plus 10 left over, so true; exactly
        // 120 give 5 with no remainder, so false; 200 give 8, so true.
        if (numberLines > 5) {
            return true;
        } else if (numberLines == 5) {
            if (strChars.length % everyLineCount > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Holds the row's views; carNumberView shows either the car number or the user name depending
     * on record type.
     */
    static class RecordViewHolder extends RecyclerView.ViewHolder {

        TextView contentView;
        TextView dateView;
        RecyclerView photoList;
        TextView carNumberView;
        TextView categoryView;
        LinearLayout itemLayout;
        TextView expandView;

        RecordViewHolder(View itemView) {
            super(itemView);

            contentView = itemView.findViewById(R.id.fb_record_content_tv);
            carNumberView = itemView.findViewById(R.id.fb_record_car_no_tv);
            categoryView = itemView.findViewById(R.id.fb_record_category_tv);
            dateView = itemView.findViewById(R.id.fb_record_date_tv);
            photoList = itemView.findViewById(R.id.fb_record_imgs_rv);
            itemLayout = itemView.findViewById(R.id.fb_record_item_ll);
            expandView = itemView.findViewById(R.id.clfb_content_expandTv);
        }
    }
}
