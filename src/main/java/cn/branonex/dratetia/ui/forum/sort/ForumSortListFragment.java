package cn.branonex.dratetia.ui.forum.sort;

/**
 * The clubs' page of the rank screen: the clubs' board (sort type 1), whichever rank type the
 * screen was opened with (1000 opens on this page, 1001 on the car friends').
 */
public class ForumSortListFragment extends SortListFragment {

    public static ForumSortListFragment newInstance(int rankType) {
        ForumSortListFragment fragment = new ForumSortListFragment();
        fragment.setArguments(arguments(1, null));
        return fragment;
    }
}
