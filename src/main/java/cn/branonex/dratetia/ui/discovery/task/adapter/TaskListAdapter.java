/*
 * List adapter for task rows. bindView fills a recycled TaskListHolder from a TaskModel: the logo,
 * the title, and the gold and experience amounts when they are nonzero. A row whose getComplate()
 * is 1 shows the reward action; any other row shows progress text instead. Each row also gets a
 * category header. Whether a header shows is decided by comparing the row with the one before it,
 * so the data must arrive grouped by complete flag and by cate for each group to get a single
 * header. Clicks go to the optional TaskListener set through setListener; while none is set,
 * clicks do nothing.
 */
package cn.branonex.dratetia.ui.discovery.task.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.discovery.task.TaskModel;
import cn.branonex.dratetia.ui.forum.util.Placeholders;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;
import cn.branonex.common.annotation.Layout;
import cn.branonex.common.annotation.ResourceId;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import cn.branonex.common.adapter.AnnotatedListAdapter;

public class TaskListAdapter extends AnnotatedListAdapter<TaskModel, TaskListAdapter.TaskListHolder> {
    /**
     * May be null. It is read when a click happens, not when the row is bound, so a listener set
     * after binding still receives clicks from rows already on screen.
     */
    TaskListener listener;

    public TaskListAdapter(Context context) {
        this(context, TaskListHolder.class);
    }

    /**
     * Lets a caller supply the holder class; the one-argument constructor passes
     * TaskListHolder.class.
     */
    public TaskListAdapter(Context context, Class<TaskListHolder> holderClz) {
        super(context, holderClz);
    }

    @Override
    public void bindView(int position, View view, ViewGroup parent, final TaskModel model, TaskListHolder holder) {
        Context context = getContext();
        // A new image request is built on every bind; the gray placeholder shows in the icon until
        // the logo URL loads.
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.url(model.getLogo());
        builder.into(holder.icon);
        builder.defaultOptions();
        builder.placeholder(Placeholders.grayDrawable);
        ImageLoader.display(context, builder.build());
        holder.title.setText(TextFormatUtils.format(model.getName()));
        // Rows are recycled, so both branches set visibility. A gold amount of 0 hides the label
        // rather than showing "0".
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

        // Rows with the complete flag swap progress for the reward action. The click handler
        // captures this bind's model, so a recycled row reports the model it currently shows.
        if (model.getComplate() == 1) {
            holder.progressText.setVisibility(View.GONE);
            holder.actionView.setVisibility(View.VISIBLE);
            holder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onRewardClick(model);
                    }
                }
            });
        } else {
            holder.progressText.setVisibility(View.VISIBLE);
            holder.progressText.setText(TextFormatUtils.format(model.getPorgess()));
            holder.actionView.setVisibility(View.GONE);
        }

        // A tap on the whole row is reported as an item click, separate from the action view's
        // reward click.
        view.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(v, model);
        });

        // The complete flag takes precedence over cate. A cate outside 1 to 5 sets no text here.
        if (model.getComplate() == 1) {
            holder.categoryText.setText("已完成任务");
        } else if (model.getCate() == 1) {
            holder.categoryText.setText("新手任务");
        } else if (model.getCate() == 2) {
            holder.categoryText.setText("每日任务");
        } else if (model.getCate() == 3) {
            holder.categoryText.setText("成就任务");
        } else if (model.getCate() == 4) {
            holder.categoryText.setText("加油任务");
        } else if (model.getCate() == 5) {
            holder.categoryText.setText("车轮会任务");
        }

        // A header shows only where a group starts: at the first row, where the complete flag
        // changes, or, among rows without the complete flag, where cate changes. For example,
        // three incomplete rows with cates 1, 1, 2 show headers at positions 0 and 2. Completed
        // rows share one header whatever their cate.
        if (position == 0) {
            holder.categoryText.setVisibility(View.VISIBLE);
        } else {
            int prevPosition = position - 1;
            if (model.getComplate() == 1) {
                if (model.getComplate() != getItem(prevPosition).getComplate()) {
                    holder.categoryText.setVisibility(View.VISIBLE);
                } else {
                    holder.categoryText.setVisibility(View.GONE);
                }
            } else {
                if (model.getComplate() != getItem(prevPosition).getComplate()) {
                    holder.categoryText.setVisibility(View.VISIBLE);
                } else if (model.getCate() != getItem(prevPosition).getCate()) {
                    holder.categoryText.setVisibility(View.VISIBLE);
                } else {
                    holder.categoryText.setVisibility(View.GONE);
                }
            }
        }

        // Only the last row shows its divider; with a getCount() of 3, it appears at position 2.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the item_task layout and the view ids through annotations; the constructor hands this
     * class to AnnotatedListAdapter.
     */
    @Layout(R.layout.item_task)
    public static class TaskListHolder {
        @ResourceId(R.id.ivItemTaskIcon)
        public ImageView icon;

        @ResourceId(R.id.tvItemTaskTitle)
        public TextView title;

        @ResourceId(R.id.tvItemTaskGold)
        public TextView goldText;

        @ResourceId(R.id.tvItemTaskExp)
        public TextView expText;

        @ResourceId(R.id.tvItemTaskProgress)
        public TextView progressText;

        @ResourceId(R.id.tvItemTaskAction)
        public View actionView;

        @ResourceId(R.id.tvTaskCategoryText)
        public TextView categoryText;

        @ResourceId(R.id.viewDivider)
        public View divider;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * Both default methods throw a NullPointerException, so a listener passed to setListener has
     * to override every method the adapter calls.
     */
    public static class TaskListener {
        public void onRewardClick(TaskModel model) {
            throw null;
        }

        public void onItemClick(View view, TaskModel model) {
            throw null;
        }
    }
}
