/*
 * Animation listener that toggles the topic's admire flag and count when the animation ends and
 * shows the result on the holder's k view. Unlike the other admire listeners, it sets one selector
 * drawable and lets the selected state pick its look; the owner argument is accepted but not
 * stored.
 */
package cn.branonex.dratetia.ui.forum.adapter;

import android.view.View;
import android.view.animation.Animation;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;

class AdmireSelectListener implements Animation.AnimationListener {
    final ForumTopicAdapter.ViewHolder cellHolder;
    final ForumTopicModel topic;
    final View view;

    AdmireSelectListener(ForumTopicAdapter owner, ForumTopicAdapter.ViewHolder cellHolder, ForumTopicModel topic, View view) {
        this.cellHolder = cellHolder;
        this.topic = topic;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Does nothing when k's animation is already gone.
        if (cellHolder.k.getAnimation() != null) {
            if (topic.is_admire == 1) {
                topic.is_admire = 0;
                int admire = TextFormatUtils.parseInt(topic.admires) - 1;
                if (admire < 0) {
                    admire = 0;
                }
                topic.admires = String.valueOf(admire);
                cellHolder.k.setText(String.valueOf(admire));
            } else {
                topic.is_admire = 1;
                int admire = TextFormatUtils.parseInt(topic.admires) + 1;
                topic.admires = String.valueOf(admire);
                cellHolder.k.setText(String.valueOf(admire));
            }
            // The same drawable is set on both branches; setSelected on the next line decides
            // which state it draws.
            cellHolder.k.setCompoundDrawablesWithIntrinsicBounds(R.drawable.general_admire_selector, 0, 0, 0);
            cellHolder.k.setSelected(this.topic.is_admire == 1);
            view.clearAnimation();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
