/*
 * Shows a fixed ban screen under a toolbar whose back icon closes the host activity. onCreateView
 * inflates the layout only on the first call and keeps it in rootView, so later view creations
 * reuse the same views. onDestroyView detaches that cached view from its old parent so it can be
 * attached again.
 */
package cn.branonex.dratetia.ui.profile.personalcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.branonex.dratetia.widget.toolbar.ClToolbar;

import cn.branonex.dratetia.R;

public class FragmentPCenterIsBan extends Fragment {

    private View rootView;
    private ImageView banImage;
    /**
     * setupToolbar is protected so subclasses can change the navigation; findViews calls it once
     * toolbar has been found.
     */
    protected ClToolbar toolbar;

    public FragmentPCenterIsBan() {
    }

    private void initViews() {
        findViews();
    }

    private void findViews() {
        banImage = rootView.findViewById(R.id.img_is_ban);
        toolbar = rootView.findViewById(R.id.toolbar);
        setupToolbar();
    }

    protected void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.icon_nav_back_black);
        // Back closes the whole host activity, not only this fragment.
        toolbar.setNavigationOnClickListener(v -> getActivity().finish());
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated with a null parent, so layout parameters from a container are not applied
            // to the root; the cached view outlives onDestroyView.
            rootView = inflater.inflate(R.layout.peb_ban_fragment_peb_is_ban, null);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Detaching here lets the next onCreateView hand back the cached view; a view that still
        // has a parent cannot be added to a new container.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }
}
