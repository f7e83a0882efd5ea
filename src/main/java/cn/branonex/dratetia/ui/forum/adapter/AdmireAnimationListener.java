/*
 * Flips a forum topic's admire state when the admire animation ends, keeping the model and the
 * row's admire view in step. The work runs only while the holder's admireView still has an
 * animation. A set flag (is_admire == 1) is cleared and the count drops by one, with a floor of
 * zero. Any other flag value is set to 1 and the count rises by one. The icon and text color are
 * then swapped, and the animation is cleared from the view that was passed in.
 */
package cn.branonex.dratetia.ui.forum.adapter;

import android.view.View;
import android.view.animation.Animation;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;

class AdmireAnimationListener implements Animation.AnimationListener {
    final ForumTopicAdapter adapter;
    final ForumTopicAdapter.ViewHolder holder;
    final ForumTopicModel topic;
    final View view;

    AdmireAnimationListener(ForumTopicAdapter adapter, ForumTopicAdapter.ViewHolder holder, ForumTopicModel topic, View view) {
        this.adapter = adapter;
        this.holder = holder;
        this.topic = topic;
        this.view = view;
    }

    public void onAnimationEnd(Animation animation) {
        if (this.holder.admireView.getAnimation() != null) {
            if (this.topic.is_admire == 1) {
                this.topic.is_admire = 0;
                // An unparsable or already-zero count gives -1 here, so the clamp keeps the
                // displayed count at "0".
                int count = TextFormatUtils.toInt(this.topic.admires) - 1;
                if (count < 0) {
                    count = 0;
                }

                this.topic.admires = String.valueOf(count);
                this.holder.admireView.setText(String.valueOf(count));
                this.holder.admireView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.forum_admire_normal, 0, 0, 0);
                this.holder.admireView.setTextColor(this.adapter.context.getResources().getColor(R.color.forum_818181_black));
            } else {
                this.topic.is_admire = 1;
                // Any flag value other than 1 counts as not admired, so this branch also runs for
                // unexpected values.
                int count = TextFormatUtils.toInt(this.topic.admires);
                this.topic.admires = String.valueOf(++count);
                this.holder.admireView.setText(String.valueOf(count));
                this.holder.admireView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.forum_admire_checked, 0, 0, 0);
                this.holder.admireView.setTextColor(this.adapter.context.getResources().getColor(R.color.common_blue));
            }

            this.view.clearAnimation();
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
