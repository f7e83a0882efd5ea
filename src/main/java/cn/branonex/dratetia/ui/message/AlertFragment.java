/*
 * Shows a five-column grid of user nicknames with a PageAlertView laid over it. newInstance copies
 * the nicks into the arguments so onCreate can rebuild the list when the system recreates the
 * fragment, and the alert's text and icon go into the saved state. showAlert may come before the
 * view exists: the values are kept and applied when onCreateView builds the alert.
 */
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

    private static final String ARG_NAMES = "names";
    private static final String STATE_ALERT_TEXT = "alert_text";
    private static final String STATE_ALERT_ICON = "alert_icon";

    private final List<String> names = new ArrayList<>();
    private PageAlertView alertView;
    private String alertText;
    private int alertIcon;

    public static Fragment newInstance(List<UserInfo> users) {
        AlertFragment fragment = new AlertFragment();
        for (UserInfo user : users) {
            // The field is filled here too, but onCreate replaces it with the argument copy.
            fragment.names.add(user.getNick());
        }
        Bundle args = new Bundle();
        // A copy, so later changes to the field do not alter the arguments.
        args.putStringArrayList(ARG_NAMES, new ArrayList<>(fragment.names));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Clears first so the names are not doubled when onCreate runs on an instance newInstance
        // already filled.
        if (args != null && args.getStringArrayList(ARG_NAMES) != null) {
            names.clear();
            names.addAll(args.getStringArrayList(ARG_NAMES));
        }
        // Checked on the icon key because the text may have been saved as null; a null text means
        // no alert, and the view then hides it.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ALERT_ICON)) {
            alertText = savedInstanceState.getString(STATE_ALERT_TEXT);
            alertIcon = savedInstanceState.getInt(STATE_ALERT_ICON);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_ALERT_TEXT, alertText);
        outState.putInt(STATE_ALERT_ICON, alertIcon);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(5);
        grid.setGravity(Gravity.CENTER);
        // The adapter reads the names list itself, each name in the platform's one-line list item.
        grid.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, names));
        root.addView(grid);
        alertView = new PageAlertView(inflater.getContext());
        root.addView(alertView);
        // A text kept from showAlert or from the saved state shows the alert again when the view
        // is rebuilt.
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
        // Without a view yet only the fields change; onCreateView applies them.
        if (alertView != null) {
            alertView.showAlert(text, icon);
        }
    }
}
