/*
 * Runs when the admire animation finishes. It flips the topic's admire flag, raises or lowers the
 * count stored as a string in the model, and mirrors both in the holder's admire text, its colour
 * and its selected state. Last, it clears the animation from the view.
 */
package cn.branonex.dratetia.ui.information.banner;

import android.view.View;
import android.view.animation.Animation;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;

class AdmireAnimationListener implements Animation.AnimationListener {
    final TopicListAdapter adapter;
    final TopicListAdapter.TopicViewHolder holder;
    final ForumTopicModel topic;
    final View view;

    AdmireAnimationListener(TopicListAdapter adapter, TopicListAdapter.TopicViewHolder holder, ForumTopicModel topic, View view) {
        this.adapter = adapter;
        this.holder = holder;
        this.topic = topic;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // In the adapter's click handler the animated view is the admire text itself, so this
        // check reads the same animation that clearAnimation below detaches.
        if(holder.admireText.getAnimation() != null){
            if (topic.is_admire == 1) {
                topic.is_admire = 0;
                // The count is parsed from the string and lowered by one. For example "0" gives
                // -1, and the next line clamps that to 0.
                int admire = TextFormatUtils.toInt(topic.admires) - 1;
                admire = admire < 0 ? 0 : admire;
                topic.admires = String.valueOf(admire);
                holder.admireText.setText(String.valueOf(admire));
                holder.admireText.setTextColor(adapter.context.getResources().getColor
                        (R.color.forum_818181_black));
            } else {
                topic.is_admire = 1;
                // Raising the count has no upper clamp.
                int admire = TextFormatUtils.toInt(topic.admires) + 1;
                topic.admires = String.valueOf(admire);
                holder.admireText.setText(String.valueOf(admire));
                holder.admireText.setTextColor(adapter.context.getResources().getColor
                        (R.color.common_blue));
            }

            holder.admireText.setSelected(topic.is_admire == 1);
            view.clearAnimation();
        }
    }
}
