package garagepage;

import cn.branonex.baojia.ui.fragment.follow.FollowCarFragment;

/**
 * A page of the garage (CarbarnActivity): the series and car types the user follows. It is the followed series'
 * page of the quote part (FollowCarFragment), which shows that list; the garage's edit button turns its edit mode
 * on and off.
 */
public class MyFocusFragment extends FollowCarFragment {

    private boolean editMode;

    public static MyFocusFragment newInstance() {
        return new MyFocusFragment();
    }

    public void toggleEditMode() {
        editMode = !editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }
}
