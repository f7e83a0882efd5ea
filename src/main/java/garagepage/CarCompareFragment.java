package garagepage;

import cn.branonex.baojia.ui.fragment.FragmentCarCompareList;

/**
 * A page of the garage (CarbarnActivity): the car types put in the compare list. It is the compare list's page of
 * the quote part (FragmentCarCompareList), which shows that list; the garage's edit button turns its edit mode on
 * and off.
 */
public class CarCompareFragment extends FragmentCarCompareList {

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
