/*
 * Runs once after an owner review's comment text is laid out and decides from its line count
 * whether the expand control appears. More than four lines shows the control and attaches an
 * ExpandClickListener; otherwise the control is hidden. The laidOut flag turns every later layout
 * pass into a no-op.
 */
package cn.branonex.baojia.ui.adapter.praise;

import android.view.View;
import android.view.ViewTreeObserver;

import cn.branonex.baojia.ui.viewholder.CarPraiseOwnerItemHolder;

/**
 * 描述：处理车主说，显示更多功能
 */

 class LineCountListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final CarPraiseOwnerItemHolder holder;
    boolean laidOut;

    LineCountListener(CarPraiseOwnerListAdapter adapter, CarPraiseOwnerItemHolder holder) {
        this.holder = holder;
        laidOut = false;
    }

    @Override
    public void onGlobalLayout() {
        if (!laidOut) {
            // Exactly four lines still hides the control; only five or more show it.
            if (holder.commentView.getLineCount() > 4) {
                holder.expandView.setVisibility(View.VISIBLE);
                holder.expandView.setOnClickListener(new ExpandClickListener(this));
            } else {
                holder.expandView.setVisibility(View.GONE);
            }
            laidOut = true;
        }
    }
}
