/*
 * Centered dialog that lists forums in a three-column grid for the user to pick one. The
 * constructor inflates the layout, attaches a ForumAdapter, and wires the close and "more forums"
 * buttons. showForums fills the adapter, adjusts the grid height and window width, and then shows
 * the dialog. Tapping a forum passes it to the OnForumSelectedListener, if one is set, and then
 * dismisses. dialogWidth and itemSize are computed once at construction and are shared by the
 * dialog layout and the icon sizing in the adapter.
 */
package com.branonex.libries.topic.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RestrictTo;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.branonex.libries.send.R;
import com.branonex.libries.send.courier.CourierHub;
import cn.branonex.dratetia.model.forum.ForumModel;
import com.branonex.libries.topic.util.TextFormatter;

import java.util.ArrayList;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ForumSelectDialog extends Dialog {

    private Activity activity;
    public OnForumSelectedListener listener;
    private View contentView;
    private View closeButton;
    private RecyclerView forumGrid;
    private View otherForumView;
    private ForumAdapter adapter;
    /**
     * Screen width minus 40 dp. It is used both as the window width and as the base for the
     * tall-grid height.
     */
    private int dialogWidth;
    /**
     * dialogWidth minus 70 dp. The adapter divides it by three to size each square icon.
     */
    private int itemSize;
    private View bottomLine;

    public void setSelectCallback(ForumSelectCallback callback) {
    }

    public ForumSelectDialog(Activity activity) {
        super(activity, R.style.CSDialogTipsTheme);

        this.activity = activity;
        initViews();
    }

    private void initViews() {
        contentView = getLayoutInflater().inflate(R.layout.cs_widget_forum_select_dialog, null);
        closeButton = contentView.findViewById(R.id.cs_close_btn);
        forumGrid = contentView.findViewById(R.id.cs_forum_gridview);
        forumGrid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        otherForumView = contentView.findViewById(R.id.cs_other_forum_view);
        bottomLine = contentView.findViewById(R.id.cs_line_bottom);
        // The content view is set before the adapter is attached, and getWindow is used at the end
        // of this method, so both rely on the dialog's window existing at construction.
        setContentView(contentView);

        adapter = new ForumAdapter();
        forumGrid.setAdapter(adapter);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        otherForumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands navigation to the client from CourierHub and closes this dialog, without
                // notifying the selection listener.
                CourierHub.getInstance().getClient().openMoreForums(getContext());
                dismiss();
            }
        });

        // For example, on a 1080 px wide screen where dp2px(40) gives 120 and dp2px(70) gives 210,
        // dialogWidth is 960 and itemSize is 750.
        dialogWidth = getContext().getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(40.0F);

        itemSize = dialogWidth - DensityUtils.dp2px(70.0F);
        getWindow().setGravity(Gravity.CENTER);
    }

    public void showForums(List<ForumModel> forums) {
        // For a null or empty list only the bottom line is hidden. The adapter is not cleared, so
        // forums from an earlier call stay in the grid.
        if (forums == null || forums.size() == 0) {
            bottomLine.setVisibility(View.GONE);
        } else {
            adapter.setForums(forums);
            bottomLine.setVisibility(View.VISIBLE);
        }
        // More than nine forums means more than three full rows of three. The grid then gets a
        // fixed height instead of growing, for example 960 + 48 * 3 = 1104 px when dp2px(16) gives
        // 48.
        if (forums != null && forums.size() > 9) {
            ViewGroup.LayoutParams layoutParams = forumGrid.getLayoutParams();
            layoutParams.height = dialogWidth + DensityUtils.dp2px(16.0F) * 3;
            forumGrid.setLayoutParams(layoutParams);
        }
        // The width is applied on every call just before show, and the height wraps the content,
        // so the window follows the grid height set above.
        getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        show();
    }

    public void setOnForumSelectedListener(OnForumSelectedListener l) {
        this.listener = l;
    }

    public class ForumAdapter extends RecyclerView.Adapter {

        private List<ForumModel> forums = new ArrayList<>();

        /**
         * Copies the entries into the adapter's own list, so a later change to the caller's list
         * does not change what is shown until setForums is called again.
         */
        public void setForums(List<ForumModel> forums) {
            this.forums.clear();
            this.forums.addAll(forums);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return forums.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ForumViewHolder viewHolder = (ForumViewHolder) holder;
            final ForumModel forum = forums.get(position);
            Context context = holder.itemView.getContext();
            ImageRequest.ImageRequestBuilder requestBuilder = new ImageRequest.ImageRequestBuilder();
            requestBuilder.setImageView(viewHolder.iconView);
            requestBuilder.setUrl(forum.getPicture());
            requestBuilder.setPlaceholder(new ColorDrawable(0xFFE9E9E9));
            ImageLoader.load(context, requestBuilder.build());


            ViewGroup.LayoutParams layoutParams = viewHolder.iconView.getLayoutParams();
            // Integer division of itemSize. With the 750 px example, each icon is 250 px square.
            layoutParams.width = (int) (itemSize /3);
            layoutParams.height = (int) (itemSize /3);
            viewHolder.iconView.setLayoutParams(layoutParams);
            viewHolder.nameView.setText(TextFormatter.formatText(forum.getName()));
            // The listener is checked for null at click time, so a listener set after binding is
            // still used. The dialog is dismissed whether or not a listener is present.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onForumSelected(forum);
                    }
                    dismiss();
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cs_row_forum_select_item, parent, false);
            return new ForumViewHolder(v);
        }

        private class ForumViewHolder extends RecyclerView.ViewHolder {

            public ImageView iconView;
            public TextView nameView;

            public ForumViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.cs_forum_icon);
                nameView = itemView.findViewById(R.id.cs_forum_name);
            }
        }
    }

    public interface ForumSelectCallback {

    }

    public static class OnForumSelectedListener {
        public void onForumSelected(ForumModel forum) {
            throw null;
        }
    }
}
