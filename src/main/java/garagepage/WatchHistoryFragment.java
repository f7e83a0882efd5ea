package garagepage;

import cn.branonex.baojia.ui.fragment.follow.HistoryCarFragment;

/**
 * A page of the garage (CarbarnActivity): the car pages the user has looked at. It is the browsing history's page
 * of the quote part (HistoryCarFragment), which shows that list; the garage's edit button turns its edit mode on
 * and off.
 */
public class WatchHistoryFragment extends HistoryCarFragment {

    private boolean editMode;

    public static WatchHistoryFragment newInstance() {
        return new WatchHistoryFragment();
    }

    public void toggleEditMode() {
        editMode = !editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }
}
