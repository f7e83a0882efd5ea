package com.dratetia.libraries.clui.dialog;

import android.view.View;

/**
 * The choices an OptionDialog shows.
 */
public class Options {

    /** One choice: its text, id, text colour and icon resources, and the view that shows it. */
    public static class Option {
        private String optionText;
        private int optionId;
        private int textColor;
        private int iconRes;
        private View view;
        private boolean viewVisible = true;

        public Option() {
        }

        public Option(String text, int textColor) {
            this.optionText = text;
            this.textColor = textColor;
        }

        public String getOptionText() {
            return optionText;
        }

        public void setText(String text) {
            this.optionText = text;
        }

        public int getOptionId() {
            return optionId;
        }

        public void setId(int id) {
            this.optionId = id;
        }

        public int getTextColor() {
            return textColor;
        }

        public int getIconRes() {
            return iconRes;
        }

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }

        public boolean isViewVisible() {
            return viewVisible;
        }
    }
}
