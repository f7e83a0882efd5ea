package cn.branonex.dratetia.widget.dialog;

/**
 * One row of a BottomMenuDialog: its text and the colour resource it is drawn in (0 is the
 * default colour).
 */
public class DialogMenuItem {
    private String text;
    private int textColor;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
