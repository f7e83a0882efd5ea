package cn.branonex.dratetia.ui.message;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.widget.PageAlertView;

/**
 * One page of a picture's admirers in AdmireImgActivity: their names in a grid, or, for an empty
 * or failed list, an alert with its icon.
 */
public class AlertFragment extends Fragment {

    private final List<String> names = new ArrayList<>();
    private PageAlertView alertView;
    private String alertText;
    private int alertIcon;

    public static Fragment newInstance(List<UserInfo> users) {
        AlertFragment fragment = new AlertFragment();
        for (UserInfo user : users) {
            fragment.names.add(user.getNick());
        }
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(5);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, names));
        root.addView(grid);
        alertView = new PageAlertView(inflater.getContext());
        root.addView(alertView);
        if (alertText != null) {
            alertView.showAlert(alertText, alertIcon);
        } else {
            alertView.hide();
        }
        return root;
    }

    public void showAlert(String text, int icon) {
        alertText = text;
        alertIcon = icon;
        if (alertView != null) {
            alertView.showAlert(text, icon);
        }
    }
}
