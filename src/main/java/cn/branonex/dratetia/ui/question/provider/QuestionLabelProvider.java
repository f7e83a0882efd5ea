/*
 * Binds one row of a sectioned list: the section title and a flow of tag chips, each of which
 * opens the tag's detail screen with its id and name. The chip views already held by the row's
 * FlowLayout are reused across binds, so its number of children only grows, and extra chips are
 * hidden rather than removed. When the row already has enough chips, each gets plain
 * name-plus-badge text. When it needs more, the missing chips are inflated and the text is styled
 * with spans.
 */
package cn.branonex.dratetia.ui.question.provider;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.question.QuestionLabelModel;
import cn.branonex.dratetia.ui.question.QuestionLabelDetailActivity;

import cn.branonex.dratetia.ui.forum.widget.FlowLayout;
import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.support.clutils.utils.DensityUtils;

import java.util.List;

public class QuestionLabelProvider extends ItemProvider<QuestionLabelModel.ListBean, QuestionLabelProvider.ViewHolder> {


    @NonNull
    @Override
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup root) {
        View view = inflater.inflate(R.layout.vw_question_list_item, root, false);
        return new ViewHolder(view);
    }


    @Override
    protected void bindViewHolder(@NonNull ViewHolder holder, @NonNull QuestionLabelModel.ListBean listBean) {
        holder.title.setText(listBean.getSection());

        final List<QuestionLabelModel.ListBean.TagsBean> tags = listBean.getTags();
        // A null tag list hides the previous chips.
        if (tags != null) {
            // Which branch runs depends on how many chips this holder kept from earlier binds, not
            // on the item itself.
            int childCount = holder.tagLayout.getChildCount();
            int size = tags.size();

            // Reuse path: e.g. 5 existing chips and 3 tags fill chips 0–2 and hide chips 3–4. Text
            // here is set without spans.
            if (childCount >= size) {
                for (int i = 0; i < childCount; i++) {
                    View itemView = holder.tagLayout.getChildAt(i);
                    TextView tagText = itemView.findViewById(R.id.vw_list_question_tag_name);

                    // i > size - 1 is the same test as i >= size.
                    if (i > size - 1) {
                        itemView.setVisibility(View.GONE);
                    } else {
                        final QuestionLabelModel.ListBean.TagsBean tag = tags.get(i);

                        tagText.setText(tag.getName() + tag.getBadge());
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                QuestionLabelDetailActivity.start(holder.itemView.getContext(), tag.getId(), tag.getName());
                            }
                        });
                        itemView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Grow path: e.g. 2 existing chips and 4 tags reuse chips 0–1, making them visible
                // again, and inflate chips 2–3.
                for (int i = 0; i < size; i++) {
                    final QuestionLabelModel.ListBean.TagsBean tag = tags.get(i);

                    View child;

                    if (i > childCount - 1) {
                        // New chips get wrap-content size and 11dp margins on the left and right.
                        // They are appended, so child index i stays matched to tag i.
                        child = View.inflate(holder.itemView.getContext(), R.layout.vw_question_list_item_tag_item, null);

                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        );
                        layoutParams.setMargins(DensityUtils.dip2px(11),
                                0,
                                DensityUtils.dip2px(11),
                                0);

                        holder.tagLayout.addView(child, layoutParams);
                    } else {
                        child = holder.tagLayout.getChildAt(i);
                        child.setVisibility(View.VISIBLE);
                    }

                    // Spans are applied only when both name and badge are non-empty; otherwise the
                    // plain text is set. The ranges assume the text is name followed by badge, e.g. a
                    // 4-char name and a 2-char badge give 0..4 at 14dp and 4..6 at 10dp in black.
                    if (!TextUtils.isEmpty(tag.getName()) && !TextUtils.isEmpty(tag.getBadge())) {

                        Spannable span = new SpannableString((tag.getName() + tag.getBadge()));
                        span.setSpan(new AbsoluteSizeSpan(DensityUtils.dip2px(14)),
                                0,
                                tag.getName().length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        span.setSpan(new AbsoluteSizeSpan(DensityUtils.dip2px(10)),
                                tag.getName().length(),
                                tag.getName().length() + tag.getBadge().length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        span.setSpan(new ForegroundColorSpan(Color.BLACK),
                                tag.getName().length(),
                                tag.getName().length() + tag.getBadge().length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        TextView tagText = child.findViewById(R.id.vw_list_question_tag_name);
                        tagText.setText(span);

                        child.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                QuestionLabelDetailActivity.start(holder.itemView.getContext(), tag.getId(), tag.getName());
                            }
                        });
                    } else {
                        TextView tagText = child.findViewById(R.id.vw_list_question_tag_name);
                        // A missing name or badge counts as empty text here.
                        tagText.setText((tag.getName() != null ? tag.getName() : "") + (tag.getBadge() != null ? tag.getBadge() : ""));

                        child.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                QuestionLabelDetailActivity.start(holder.itemView.getContext(), tag.getId(), tag.getName());
                            }
                        });
                    }
                }
            }
        } else {
            // A null tag list hides every chip but keeps the views for later binds.
            for (int i = 0; i < holder.tagLayout.getChildCount(); i++) {
                holder.tagLayout.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the title and the FlowLayout whose children act as this row's pool of chips.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final FlowLayout tagLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.vw_list_question_title);

            tagLayout = itemView.findViewById(R.id.vw_list_question_tag_layout);
        }
    }
}
