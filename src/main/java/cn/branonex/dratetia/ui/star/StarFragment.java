package cn.branonex.dratetia.ui.star;

import androidx.fragment.app.Fragment;

/**
 * The page StarMainActivity hosts in its container. The tree gives nothing of it but its name and
 * newInstance(), so it adds no view of its own.
 */
public class StarFragment extends Fragment {

    public static StarFragment newInstance() {
        return new StarFragment();
    }
}
