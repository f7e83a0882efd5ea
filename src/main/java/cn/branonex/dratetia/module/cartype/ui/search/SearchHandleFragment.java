package cn.branonex.dratetia.module.cartype.ui.search;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * The car search's content, of the kind ("search_handle_type") that SearchCarActivity was opened
 * for; it hands the back press on to the screen.
 */
public class SearchHandleFragment extends Fragment {

    public static SearchHandleFragment newInstance(int type) {
        SearchHandleFragment fragment = new SearchHandleFragment();
        Bundle args = new Bundle();
        args.putInt("search_handle_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /** True when the fragment took the back press itself. */
    public boolean onBackPressed() {
        return false;
    }
}
