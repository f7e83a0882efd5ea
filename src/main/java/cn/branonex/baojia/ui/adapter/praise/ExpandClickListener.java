/*
 * Toggles the expanded state of an owner review's comment through ExpandTextViewUtils. It reaches
 * the row's comment and expand views through the LineCountListener that installs it, and that
 * happens only when the comment runs past four lines.
 */
package cn.branonex.baojia.ui.adapter.praise;

import android.view.View;

import cn.branonex.baojia.ui.viewholder.CarPraiseOwnerItemHolder;
import cn.branonex.baojia.utils.ExpandTextViewUtils;

/**
 * 描述：车主说列表 点击展开更多
 */

 class ExpandClickListener implements View.OnClickListener {
    final LineCountListener listener;

    ExpandClickListener(LineCountListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        CarPraiseOwnerItemHolder itemHolder = listener.holder;
        ExpandTextViewUtils.toggleExpand(itemHolder.commentView, itemHolder.expandView);
    }
}
