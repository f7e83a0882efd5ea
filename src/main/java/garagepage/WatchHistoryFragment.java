package garagepage;

import androidx.fragment.app.Fragment;

/**
 * A page of the garage (CarbarnActivity): the car pages the user has looked at. The garage's edit button turns
 * its edit mode on and off.
 */
public class WatchHistoryFragment extends Fragment {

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
