/*
 * Shows a centred, non-cancelable notice dialog to users whose stored profile is marked as
 * blocked, with two buttons. showIfAllowed checks UserInfoPrefs and, only when the user is
 * blocked, attaches a new instance through showInManager, which removes any other instance under
 * the same tag. onCreateView inflates and caches the layout and finds both buttons.
 * onActivityCreated runs after it and binds their listeners: cancel just dismisses, and confirm
 * dismisses and then opens the feedback form through the courier client when one is registered.
 * onStart sizes the window.
 */
package com.dratetia.libraries.clcommunity.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.utils.prefs.UserInfoPrefs;
import com.dratetia.support.courier.ClfeedbackCourierClient;
import com.dratetia.support.courier.CourierManager;

/**
 * 社区封禁提示弹窗
 */
public class CommunityBlockedDialog extends DialogFragment {

    private View rootView;
    private TextView cancelButton;
    private TextView confirmButton;

    public CommunityBlockedDialog() {
    }

    /**
     * Returns whether the dialog was shown, so callers can skip the blocked action when it was.
     */
    public static boolean showIfAllowed(Context context, FragmentManager fragmentManager) {
        if (UserInfoPrefs.isBlocked(context)) {
            new CommunityBlockedDialog().showInManager(fragmentManager);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Back presses and outside touches do not dismiss it; only the two buttons close it.
        setCancelable(false);

        // The buttons are set in onCreateView, which the fragment lifecycle calls before this
        // method.
        cancelButton.setOnClickListener(view -> dismissAllowingStateLoss());
        confirmButton.setOnClickListener(view -> {
            dismissAllowingStateLoss();
            // 跳转到填写反馈页面
            ClfeedbackCourierClient feedbackCourierClient = CourierManager.getInstance().getClient(ClfeedbackCourierClient.class);
            // When no feedback client is registered, the confirm button only closes the dialog.
            if (feedbackCourierClient != null) {
                String feedbackType = "900006";
                feedbackCourierClient.enterFillFeedbackActivity(getContext(), feedbackType, null, null);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.clcom_dialogTipsTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is cached, so if the view is created again the same root and buttons
        // are reused instead of being inflated anew.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.clcom_widget_community_blocked_dialog, container, false);
            cancelButton = rootView.findViewById(R.id.community_blocked_dialog_cancel_btn);
            confirmButton = rootView.findViewById(R.id.community_blocked_dialog_confirm_btn);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
            // Leaves a 30dp margin on each side: for example, a 1080px screen at density 3 gives
            // 1080 - 180 = 900px.
            p.width = (int) (dm.widthPixels - 60 * dm.density);
            p.gravity = Gravity.CENTER;
            getDialog().getWindow().setAttributes(p);
        }
    }

    public void showInManager(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Removing any other instance under the same tag keeps at most one of these dialogs attached.
        Fragment prev = fragmentManager.findFragmentByTag(CommunityBlockedDialog.class.getSimpleName());
        if (prev != null && prev != this) {
            transaction.remove(prev);
        }
        // An instance that is already attached is shown again rather than added a second time
        // under the same tag.
        if (this.isAdded()) {
            transaction.show(this);
        } else {
            transaction.add(this, CommunityBlockedDialog.class.getSimpleName());
        }
        // Allowing state loss lets the commit go ahead even after the host has saved its state,
        // rather than throwing.
        transaction.commitAllowingStateLoss();
    }
}
