/*
 * Shows a dialog fragment with a title, a message and one or two buttons. The nested Builder puts
 * the texts, the theme and the two flags into the argument bundle, and writes the click listeners
 * straight into this fragment's fields. onCreate reads the theme, onViewCreated reads the rest and
 * wires the buttons, and onStart sizes the window. showIn adds the fragment under a fixed tag, and
 * that tag keeps at most one such dialog in a FragmentManager.
 */
package com.dratetia.libraries.clui.dialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dratetia.libraries.clui.R;

/**
 * 常用的dialog，有标题，说明，左右按钮，左按钮可选择是否显示。
 */
public class CommonDialogFragment extends DialogFragment {

    /**
     * Listeners are assigned only by Builder.build and are not stored in the bundle; when one is
     * null, its button only dismisses the dialog.
     */
    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme comes from the "themeResId" argument. A missing bundle or key gives 0, which
        // lets DialogFragment fall back to its default theme.
        setStyle(STYLE_NO_TITLE, getArguments() != null ? getArguments().getInt("themeResId", 0)
                : 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Also removes the title feature from the dialog window itself; this is done here, before
        // DialogFragment sets the content view.
        requireDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // attachToRoot is false because DialogFragment puts the returned view into the dialog
        // itself.
        return inflater.inflate(R.layout.clui_dialog_common, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing happens in onStart because the dialog window exists by then. Width is 70% of the
        // display, so a 1080 px wide screen gives 756 px; height is left unchanged.
        DisplayMetrics dm = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.width = (int) (dm.widthPixels * 0.7); //设置宽度
            getDialog().getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = view.findViewById(R.id.clui_dialog_common_title);
        TextView content = view.findViewById(R.id.clui_dialog_common_content);
        TextView negative = view.findViewById(R.id.clui_dialog_common_negative_button);
        TextView positive = view.findViewById(R.id.clui_dialog_common_positive_button);
        View buttonDivider = view.findViewById(R.id.clui_dialog_common_button_divider);
        // With no arguments nothing is bound, so the layout's own texts remain and neither button
        // gets a click listener.
        if (getArguments() != null) {
            // The title is shown by default; when disabled it is set to GONE so it takes no space.
            if (getArguments().getBoolean("titleEnabled", true)) {
                title.setText(getArguments().getCharSequence("title"));
            } else {
                title.setVisibility(View.GONE);
            }
            content.setText(getArguments().getCharSequence("content"));
            positive.setText(getArguments().getCharSequence("positiveButtonText"));
            // The listener runs before the dismiss, so it still sees an attached dialog.
            // dismissAllowingStateLoss lets a click close the dialog even after state has been
            // saved.
            positive.setOnClickListener(v -> {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
                dismissAllowingStateLoss();
            });
            // A missing flag defaults to true, matching the Builder's default.
            if (getArguments().getBoolean("negativeButtonEnabled", true)) {
                negative.setText(getArguments().getCharSequence("negativeButtonText"));
                negative.setOnClickListener(v -> {
                    if (negativeListener != null) {
                        negativeListener.onClick(v);
                    }
                    dismissAllowingStateLoss();
                });
            } else {
                negative.setVisibility(View.GONE);
                //左按钮隐藏时分割线一并隐藏
                buttonDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps one dialog per tag: any other fragment under this class's canonical name is removed in the
     * same transaction that adds this one. Commits allowing state loss, so the call works after
     * state is saved, but the change may not survive a restore.
     */
    public void showIn(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(
                CommonDialogFragment.class.getCanonicalName());
        if (prev != null && prev != this) {
            transaction.remove(prev);
        }
        // An instance that is already added is only shown again; adding the same fragment a second
        // time is refused by the FragmentManager.
        if (isAdded()) {
            transaction.show(this);
        } else {
            transaction.add(this, CommonDialogFragment.class.getCanonicalName());
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Collects the settings only. Each build call creates a new fragment with its own bundle, so
     * one builder can produce several dialogs.
     */
    public static class Builder {

        private CharSequence title;
        private CharSequence content;
        private CharSequence negativeText;
        private boolean negativeButtonEnabled = true;
        private CharSequence positiveText;
        private View.OnClickListener negativeListener;
        private View.OnClickListener positiveListener;
        private int themeResId;
        /**
         * Both flags start true, so the title and the left button appear unless they are switched
         * off.
         */
        private boolean titleEnabled = true;

        /**
         * Uses the library's tips theme by default; Builder(int) accepts another style, or 0 for
         * the DialogFragment default.
         */
        public Builder() {
            this(R.style.clui_dialogTipsTheme);
        }

        public Builder setContent(@NonNull CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setTitle(@NonNull CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder(int themeResId) {
            this.themeResId = themeResId;
        }

        /**
         * The listener may be null, and then the button only dismisses. The text has no effect if
         * setNegativeButtonEnabled(false) is called.
         */
        public Builder setNegativeButton(@NonNull CharSequence text,
                                         @Nullable View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setTitleEnabled(boolean titleEnabled) {
            this.titleEnabled = titleEnabled;
            return this;
        }

        public Builder setPositiveButton(@NonNull CharSequence text,
                                         @Nullable View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButtonEnabled(boolean enabled) {
            this.negativeButtonEnabled = enabled;
            return this;
        }

        /**
         * These keys must match the ones read in onCreate and onViewCreated; a mismatch silently
         * falls back to the defaults there. Texts never set are stored as null and show as empty.
         */
        public CommonDialogFragment build() {
            CommonDialogFragment fragment = new CommonDialogFragment();

            Bundle arguments = new Bundle();
            arguments.putCharSequence("title", title);
            arguments.putBoolean("titleEnabled", titleEnabled);
            arguments.putCharSequence("content", content);
            arguments.putCharSequence("negativeButtonText", negativeText);
            arguments.putBoolean("negativeButtonEnabled", negativeButtonEnabled);
            arguments.putCharSequence("positiveButtonText", positiveText);
            arguments.putInt("themeResId", themeResId);
            fragment.setArguments(arguments);

            // Assigns the private fields directly, which works because Builder is nested in the
            // fragment class.
            fragment.negativeListener = negativeListener;
            fragment.positiveListener = positiveListener;
            return fragment;
        }

        /**
         * Builds a fresh fragment and shows it through showIn, which replaces any dialog already
         * held under the same tag.
         */
        public void showFragment(FragmentManager supportFragmentManager) {
            build().showIn(supportFragmentManager);
        }

    }
}
