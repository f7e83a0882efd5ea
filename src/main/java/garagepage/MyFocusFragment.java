package garagepage;

import androidx.fragment.app.Fragment;

/**
 * A page of the garage (CarbarnActivity): the series and car types the user follows. The garage's edit button turns
 * its edit mode on and off.
 */
public class MyFocusFragment extends Fragment {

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
