/*
 * Checks the cars chosen for a vote post after NormalFragment sets up its content. The list under
 * "tag_topic_car_vote" must hold two to five entries. Otherwise a warning appears and the host
 * activity closes. A valid list goes to the rank view, and initArguments reports false while that
 * view holds no votes.
 */
package cn.branonex.dratetia.module.baojia;

import com.dratetia.libraries.clui.tips.TipToast;
import com.branonex.libries.topic.fragment.NormalFragment;

import java.util.ArrayList;

/**
 * 帮选车投票发帖页，校验所选车型数量
 */

public class HelpChooseFragment extends NormalFragment {

    @Override
    protected void setupContent() {
        super.setupContent();
        if(getArguments() == null) {
            return;
        }
        ArrayList list = getArguments().getParcelableArrayList("tag_topic_car_vote");
        // A missing or empty list skips the count checks and leaves the rank view untouched.
        if(list == null || list.isEmpty()) {
            return;
        }
        if(list.size() < 2) {
            TipToast.showWarning(getContext(), "请至少选择2款需要投票的车型");
            if(getActivity() != null)
                getActivity().finish();
            return;
        }
        if(list.size() > 5) {
            TipToast.showWarning(getContext(), "最多只能选择5款车型来投票");
            if(getActivity() != null)
                getActivity().finish();
            return;
        }
        msgView.getRankView().addCarTypes(list);
    }

    @Override
    protected boolean initArguments() {
        // A vote count of zero shows the warning and returns false.
        if(msgView.getRankView().getVoteCount() == 0) {
            TipToast.showWarning(getContext(), "请添加你想对比的车型，不少于2辆");
            return false;
        }
        return true;
    }
}
