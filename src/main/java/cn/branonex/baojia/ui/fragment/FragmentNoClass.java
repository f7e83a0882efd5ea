/*
 * Shows a fixed default layout with no data or listeners. The inflated view is kept in
 * contentView, so later onCreateView calls return the same view instead of inflating again.
 */
package cn.branonex.baojia.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.branonex.baojia.R;

public class FragmentNoClass extends Fragment {

    private View contentView;

    public FragmentNoClass() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.bj_fragment_carinfo_default, null);
        }
        return contentView;
    }
}
