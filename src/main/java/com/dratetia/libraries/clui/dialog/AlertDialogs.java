/*
 * Builds AlertDialog builders whose title is a custom view: grey text above a one-pixel divider,
 * in place of the platform title. Both setTitle overloads end in setCustomTitle, and the other
 * builder calls keep their usual behaviour.
 */
package com.dratetia.libraries.clui.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dratetia.support.clutils.utils.DensityUtils;

public class AlertDialogs {

    public static AlertDialog.Builder create(Context context) {
        return new TitledAlertDialogBuilder(context);
    }

    private static class TitledAlertDialogBuilder extends AlertDialog.Builder {

        /**
         * Kept because setTitle creates views with it and resolves string resources through it.
         */
        private Context context;

        public TitledAlertDialogBuilder(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public AlertDialog.Builder setTitle(CharSequence title) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView titleView = new TextView(context);
            int padding = DensityUtils.dip2px(24.0F);
            // Padding is 24dp on the top and sides and a quarter of that at the bottom, so 24dp
            // gives 6dp and the divider sits close under the text.
            titleView.setPadding(padding, padding, padding, padding / 4);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setTextColor(0xFFB6B6B6);
            View divider = new View(context);
            // Height 1 is in raw pixels, not dp, so the line stays one pixel thick on every screen
            // density.
            divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    1));
            divider.setBackgroundColor(0xFFD6D6D6);
            layout.addView(titleView);
            layout.addView(divider);

            return super.setCustomTitle(layout);
        }

        @Override
        public AlertDialog.Builder setTitle(int titleId) {
            // Resolves the string resource, then goes through the CharSequence overload so both
            // paths get the same custom header.
            return setTitle(context.getText(titleId));
        }
    }


}
