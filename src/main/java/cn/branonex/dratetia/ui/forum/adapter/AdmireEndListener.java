/*
 * Animation listener that, once the animation ends, toggles the topic's admire state and mirrors
 * it on the holder's k view: the count text, a left compound drawable and the text color. The
 * model fields is_admire and admires change first, then the view, so both agree when the row is
 * bound again.
 */
package cn.branonex.dratetia.ui.forum.adapter;

import android.view.View;
import android.view.animation.Animation;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;

class AdmireEndListener implements Animation.AnimationListener {
    final ForumTopicAdapter owner;
    final ForumTopicAdapter.ViewHolder cellHolder;
    final ForumTopicModel topic;
    final View view;

    AdmireEndListener(ForumTopicAdapter owner, ForumTopicAdapter.ViewHolder cellHolder, ForumTopicModel topic, View view) {
        this.owner = owner;
        this.cellHolder = cellHolder;
        this.topic = topic;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Skips everything if k no longer has an animation attached.
        if (cellHolder.k.getAnimation() != null) {
            if (topic.is_admire == 1) {
                topic.is_admire = 0;
                int admire = TextFormatUtils.parseInt(topic.admires) - 1;
                // The count is clamped at zero; for example admires "3" with is_admire 1 becomes
                // "2", and "0" stays "0".
                if (admire < 0) {
                    admire = 0;
                }
                topic.admires = String.valueOf(admire);
                cellHolder.k.setText(String.valueOf(admire));
                // The unchecked icon goes in the left slot; the zeros leave the other three slots
                // empty.
                cellHolder.k.setCompoundDrawablesWithIntrinsicBounds(R.drawable.forum_admire_normal, 0, 0, 0);
                cellHolder.k.setTextColor(owner.context.getResources().getColor(R.color.forum_818181_black));
            } else {
                topic.is_admire = 1;
                int admire = TextFormatUtils.parseInt(topic.admires) + 1;
                topic.admires = String.valueOf(admire);
                cellHolder.k.setText(String.valueOf(admire));
                cellHolder.k.setCompoundDrawablesWithIntrinsicBounds(R.drawable.forum_admire_checked, 0, 0, 0);
                cellHolder.k.setTextColor(owner.context.getResources().getColor(R.color.common_blue));
            }
            view.clearAnimation();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
