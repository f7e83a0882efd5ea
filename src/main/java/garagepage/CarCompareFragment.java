package garagepage;

import androidx.fragment.app.Fragment;

/**
 * A page of the garage (CarbarnActivity): the car types put in the compare list. The garage's edit button turns
 * its edit mode on and off.
 */
public class CarCompareFragment extends Fragment {

    private boolean editMode;

    public static CarCompareFragment newInstance() {
        return new CarCompareFragment();
    }

    public void toggleEditMode() {
        editMode = !editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }
}
