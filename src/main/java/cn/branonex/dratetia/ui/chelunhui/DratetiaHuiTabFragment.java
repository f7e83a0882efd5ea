/*
 * Hosts the user's club list as a child fragment in the chelunhui_page container and exposes it to
 * the owning screen. The page index is fixed at 0 because there is only one page.
 */
package cn.branonex.dratetia.ui.chelunhui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.branonex.dratetia.R;

/**
 * The car clubs' tabs host. Its one page, page 0, is the user's car clubs (DratetiaHuiFragment).
 */
public class DratetiaHuiTabFragment extends Fragment {

    private DratetiaHuiFragment fragmentDratetiaHui;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chelunhui_tab, container, false);
        // After the fragment is recreated, the child manager has already restored the earlier
        // DratetiaHuiFragment, so it is reused instead of adding a second one.
        fragmentDratetiaHui = (DratetiaHuiFragment) getChildFragmentManager().findFragmentById(R.id.chelunhui_page);
        if (fragmentDratetiaHui == null) {
            fragmentDratetiaHui = new DratetiaHuiFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.chelunhui_page, fragmentDratetiaHui).commit();
        }
        return view;
    }

    public int getCurrentPageIndex() {
        return 0;
    }

    /**
     * Null until onCreateView has run.
     */
    public DratetiaHuiFragment getFragmentDratetiaHui() {
        return fragmentDratetiaHui;
    }
}
