/*
 * Item provider that renders a TaskModel as an already-claimed task in the item_task layout.
 * createViewHolder inflates the row, and bindViewHolder fills the logo, the title and the nonzero
 * gold and experience amounts. The view used for progress is repurposed as a claim-date label, and
 * the action and category views are hidden. Tapping a row opens TaskDetailActivity with the model
 * passed as an extra. TaskCompleteAdapter registers this provider.
 */
package cn.branonex.dratetia.ui.discovery.task.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.discovery.task.TaskModel;
import cn.branonex.dratetia.ui.discovery.task.TaskDetailActivity;
import cn.branonex.dratetia.ui.forum.util.Placeholders;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;
import cn.branonex.dratetia.utils.DateUtils;

import cn.branonex.common.annotation.ResourceId;
import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

public class TaskModelProvider extends ItemProvider<TaskModel, TaskModelProvider.TaskMainItem> {

    @NonNull
    @Override
    protected TaskMainItem createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false, so the row is returned unattached while still getting layout
        // params from parent.
        View itemView = inflater.inflate(R.layout.item_task, parent, false);
        return new TaskMainItem(itemView);
    }

    @Override
    protected void bindViewHolder(@NonNull TaskMainItem holder, @NonNull final TaskModel model) {
        Context context = holder.itemView.getContext();
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.into(holder.icon);
        builder.url(model.getLogo());
        builder.defaultOptions();
        builder.placeholder(Placeholders.grayDrawable);
        ImageLoader.display(context, builder.build());
        holder.title.setText(TextFormatUtils.format(model.getName()));
        // Both branches set visibility because holders are reused; a zero amount hides the label.
        if (model.getGold() != 0) {
            holder.goldText.setText(String.valueOf(model.getGold()));
            holder.goldText.setVisibility(View.VISIBLE);
        } else {
            holder.goldText.setVisibility(View.GONE);
        }

        if (model.getExp() != 0) {
            holder.expText.setVisibility(View.VISIBLE);
            holder.expText.setText(String.valueOf(model.getExp()));
        } else {
            holder.expText.setVisibility(View.GONE);
        }

        // The cast requires this view's parent in item_task to be a RelativeLayout. The view is
        // centered vertically and shows a label line above get_time formatted as month-day, for
        // example "03-15".
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.timeText.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        holder.timeText.setLayoutParams(layoutParams);
        holder.timeText.setText("已领取\n" + DateUtils.formatTimestamp(model.getGet_time(), "MM-dd"));

        // Hidden on every bind, since a claimed row offers no action and no category header.
        holder.actionView.setVisibility(View.GONE);
        holder.badgeView.setVisibility(View.GONE);

        // The model is passed under the key tag_task_model; for putExtra to accept it, TaskModel
        // must be Parcelable or Serializable.
        holder.itemView.setOnClickListener((view) -> {
            final Intent intent = new Intent(view.getContext(), TaskDetailActivity.class);
            intent.putExtra("tag_task_model", model);
            view.getContext().startActivity(intent);
        });
    }

    /**
     * Reuses the item_task ids in different roles: the progress id becomes timeText and the
     * category id becomes badgeView.
     */
    public static class TaskMainItem extends BaseHolder {
        @ResourceId(R.id.ivItemTaskIcon)
        public ImageView icon;

        @ResourceId(R.id.tvItemTaskTitle)
        public TextView title;

        @ResourceId(R.id.tvItemTaskGold)
        public TextView goldText;

        @ResourceId(R.id.tvItemTaskExp)
        public TextView expText;

        @ResourceId(R.id.tvItemTaskProgress)
        public TextView timeText;

        @ResourceId(R.id.tvItemTaskAction)
        public TextView actionView;

        @ResourceId(R.id.tvTaskCategoryText)
        public TextView badgeView;

        public TaskMainItem(View itemView) {
            super(itemView);
        }
    }
}
