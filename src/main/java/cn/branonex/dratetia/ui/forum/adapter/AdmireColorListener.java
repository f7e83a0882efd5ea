/*
 * Animation listener that, when an admire animation ends, flips the topic's admire flag, moves its
 * admire count by one and repaints cellHolder.admireView to match. The topic model and the row
 * view are updated together, so the model holds the state that a later bind will show. Only
 * onAnimationEnd does work; the start and repeat callbacks are empty.
 */
package cn.branonex.dratetia.ui.forum.adapter;

import android.view.View;
import android.view.animation.Animation;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;

class AdmireColorListener implements Animation.AnimationListener {
    final ForumTopicAdapter owner;
    final ForumTopicAdapter.ViewHolder cellHolder;
    final ForumTopicModel topic;
    final View view;

    AdmireColorListener(ForumTopicAdapter owner, ForumTopicAdapter.ViewHolder cellHolder, ForumTopicModel topic, View view) {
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
        // Acts only while admireView still carries an animation; the passed view's animation is
        // cleared at the end of the branch.
        if (cellHolder.admireView.getAnimation() != null) {
            if (topic.is_admire == 1) {
                topic.is_admire = 0;
                int admire = TextFormatUtils.parseInt(topic.admires) - 1;
                // Removing an admire never goes below zero: admires "0" with is_admire 1 would
                // give -1, which is stored as 0.
                if (admire < 0) {
                    admire = 0;
                }
                topic.admires = String.valueOf(admire);
                cellHolder.admireView.setText(String.valueOf(admire));
                cellHolder.admireView.setTextColor(owner.context.getResources().getColor(R.color.forum_818181_black));
            } else {
                topic.is_admire = 1;
                int admire = TextFormatUtils.parseInt(topic.admires) + 1;
                topic.admires = String.valueOf(admire);
                cellHolder.admireView.setText(String.valueOf(admire));
                cellHolder.admireView.setTextColor(owner.context.getResources().getColor(R.color.common_blue));
            }
            cellHolder.admireView.setSelected(topic.is_admire == 1 ? true : false);
            view.clearAnimation();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
