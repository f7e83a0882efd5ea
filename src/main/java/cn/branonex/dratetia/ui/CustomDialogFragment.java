/*
 * Dialog fragment that cannot be cancelled by the user. It shows a title, HTML content, optional
 * HTML detail, and confirm and cancel buttons, styled from an arguments Bundle that Builder fills.
 * onCreateView inflates and binds the views, and onActivityCreated applies the arguments. onStart
 * sizes the window to the screen width minus widthMargin in density-independent pixels and centres
 * it. Clicking either button dismisses the dialog and then calls the matching listener, if one is
 * set, with BUTTON_POSITIVE or BUTTON_NEGATIVE. show removes any other fragment under the same
 * tag.
 */
package cn.branonex.dratetia.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.ref.WeakReference;

import cn.branonex.dratetia.R;

public class CustomDialogFragment extends DialogFragment implements View.OnClickListener {

    protected View rootView;

    protected TextView titleView;
    protected TextView contentView;
    protected TextView detailView;

    protected Button confirmButton;
    protected Button cancelButton;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    /**
     * Measured in dp and applied in onStart. On a 1080 px screen with density 3, a margin of 60
     * gives 1080 - 180 = 900 px of width.
     */
    private int widthMargin = 60;
    /**
     * When true, onActivityCreated hides the cancel button.
     */
    private boolean hideCancel = false;

    public void show(FragmentManager supportFragmentManager) {
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        Fragment prev = supportFragmentManager.findFragmentByTag("customDialogFragment");
        // A different fragment already under the tag is removed in the same transaction. If this
        // fragment is already added, it is only shown again.
        if (prev != null && prev != this) {
            transaction.remove(prev);
        }
        if (this.isAdded()) {
            transaction.show(this);
        } else {
            transaction.add(this,"customDialogFragment");
        }
        // Allowing state loss lets show run after the host has saved its state. The change is then
        // lost if that state is restored.
        transaction.commitAllowingStateLoss();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set every time the host activity is created, so the back key and outside touches do not
        // dismiss the dialog.
        this.setCancelable(false);
        Bundle arguments = this.getArguments();
        // With no arguments, every view keeps its layout defaults.
        if (arguments != null) {
            // An empty or missing title hides the title view. The title color and size are applied
            // only when a title exists.
            if (!TextUtils.isEmpty(arguments.getString("title"))) {
                //title
                try {
                    String color = arguments.getString("titleColor");
                    if (!TextUtils.isEmpty(color)) {
                        // Color.parseColor throws on an unparsable string, and the catch then
                        // leaves the layout color.
                        titleView.setTextColor(Color.parseColor(color));
                    }
                } catch (Exception e) {
                }
                try {
                    // getFloat returns 0 for a missing key, and 0 means the layout text size is
                    // kept.
                    float size = arguments.getFloat("titleFontSize");
                    if (size != 0) {
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                    }
                } catch (Exception e) {
                }

                titleView.setText(arguments.getString("title"));

            } else {
                titleView.setVisibility(View.GONE);
            }

            //content
            if (!TextUtils.isEmpty(arguments.getString("content"))) {
                try {
                    String color = arguments.getString("contentColor");
                    if (!TextUtils.isEmpty(color)) {
                        contentView.setTextColor(Color.parseColor(color));
                    }
                } catch (Exception e) {
                }
                try {
                    float size = arguments.getFloat("contentFontSize");
                    if (size != 0) {
                        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                    }
                } catch (Exception e) {
                }

                String content = arguments.getString("content");

                try {
                    // A gravity of 0 chooses automatically: more than 16 characters of raw content
                    // gets CENTER_VERTICAL, otherwise CENTER. A 20-character message is therefore
                    // vertically centred but not horizontally.
                    int gravity = arguments.getInt("contentGravity", 0);
                    if (gravity == 0) {
                        if (content.length() > 16) {
                            contentView.setGravity(Gravity.CENTER_VERTICAL);
                        } else {
                            contentView.setGravity(Gravity.CENTER);
                        }
                    } else {
                        contentView.setGravity(gravity);
                    }
                } catch (Exception e) {
                }
                // Content is parsed as HTML, so markup renders. The 16-character test above counts
                // the markup as well.
                contentView.setText(Html.fromHtml(content));
            }
            //detail
            if (!TextUtils.isEmpty(arguments.getString("detail"))) {
                // The detail view is made visible only when detail text exists.
                detailView.setVisibility(View.VISIBLE);
                try {
                    String color = arguments.getString("detailColor");
                    if (!TextUtils.isEmpty(color)) {
                        detailView.setTextColor(Color.parseColor(color));
                    }
                } catch (Exception e) {
                }
                try {
                    float size = arguments.getFloat("detailFontSize");
                    if (size != 0) {
                        detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                    }
                } catch (Exception e) {
                }

                try {
                    // Detail gravity is applied only when set. Unlike content, there is no
                    // length-based default.
                    int gravity = arguments.getInt("detailGravity");
                    if (gravity != 0) {
                        detailView.setGravity(gravity);
                    }
                } catch (Exception e) {
                }

                String detail = arguments.getString("detail");
                detailView.setText(Html.fromHtml(detail));

            }
            //cancel and confirm button
            if (!TextUtils.isEmpty(arguments.getString("buttonConfirmText"))) {
                confirmButton.setText(arguments.getString("buttonConfirmText"));
            }
            // Background arguments are drawable resource ids, and 0 keeps the layout background.
            if (arguments.getInt("buttonConfirmBackground", 0) != 0) {
                confirmButton.setBackgroundResource(arguments.getInt("buttonConfirmBackground", 0));
            }
            if (arguments.getInt("buttonCancelBackground", 0) != 0) {
                cancelButton.setBackgroundResource(arguments.getInt("buttonCancelBackground", 0));
            }
            if (!TextUtils.isEmpty(arguments.getString("buttonCancelText"))) {
                cancelButton.setText(arguments.getString("buttonCancelText"));
            }
            if (hideCancel) {
                cancelButton.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        new WeakReference<>(activity);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before either listener is called. A click on any other view only
        // dismisses.
        dismissAllowingStateLoss();
        switch (v.getId()) {
            case R.id.confirm:
                if (positiveListener != null) {
                    positiveListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                }
                break;
            case R.id.cancel:
                if (negativeListener != null) {
                    negativeListener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog's title bar, and the theme comes from
        // R.style.dialogNoBackground2.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialogNoBackground2);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container, because the dialog fragment adds the view itself.
        rootView = inflater.inflate(R.layout.dialog_custom,container,false);
        titleView = rootView.findViewById(R.id.titleTextView);
        contentView = rootView.findViewById(R.id.contentTextView);
        detailView = rootView.findViewById(R.id.detailTextView);
        confirmButton = rootView.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        cancelButton = rootView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment does not show as a dialog, and then no sizing
        // happens.
        if (getDialog() != null) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
            // The margin is converted from dp with the screen density, and the result is truncated
            // to whole pixels.
            attributes.width = (int) (displayMetrics.widthPixels - widthMargin * displayMetrics.density);
            attributes.gravity = Gravity.CENTER;
            getDialog().getWindow().setAttributes(attributes);
        }
    }

    public void setNegativeButtonListener(DialogInterface.OnClickListener onClickListener) {
        this.negativeListener = onClickListener;
    }

    public void setPositiveButtonListener(DialogInterface.OnClickListener onClickListener) {
        this.positiveListener = onClickListener;
    }

    public void setWidthMargin(int margin) {
        this.widthMargin = margin;
    }

    /**
     * Builder has setters for only some of the keys that onActivityCreated reads. Title, detail,
     * colors and the cancel background have no setter here.
     */
    public static class Builder {

        private Bundle arguments;

        public Builder() {
            arguments = new Bundle();
        }

        public Builder setContentFontSize(float contentFontSize) {
            arguments.putFloat("contentFontSize", contentFontSize);
            return this;
        }

        public Builder setContentGravity(int contentGravity) {
            arguments.putInt("contentGravity", contentGravity);
            return this;
        }

        public Builder setContent(String content) {
            arguments.putString("content", content);
            return this;
        }

        public Builder setConfirmBackground(@DrawableRes int id) {
            arguments.putInt("buttonConfirmBackground", id);
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            arguments.putString("buttonConfirmText", confirmText);
            return this;
        }

        public Builder setCancelText(String cancelText) {
            arguments.putString("buttonCancelText", cancelText);
            return this;
        }

        /**
         * Each call creates a new fragment and passes the Bundle filled so far as its arguments.
         */
        public CustomDialogFragment build() {
            CustomDialogFragment f = new CustomDialogFragment();
            f.setArguments(arguments);
            return f;
        }
    }
}
