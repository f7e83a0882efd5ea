package cn.branonex.dratetia.widget.dialog;

/**
 * One row of an {@link ActionSheetDialog}: its text (callers set it as title or text), its text
 * colour as a colour resource (0: the dialog's colour) and the action number a caller may give it.
 */
public class ActionSheetItem {
    private String title;
    private int textColor;
    private int type;

    public ActionSheetItem() {
    }

    public ActionSheetItem(String title) {
        this.title = title;
    }

    public ActionSheetItem(String title, int textColor) {
        this.title = title;
        this.textColor = textColor;
    }

    public ActionSheetItem(String title, int textColor, int type) {
        this(title, textColor);
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return title;
    }

    public void setText(String text) {
        this.title = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
