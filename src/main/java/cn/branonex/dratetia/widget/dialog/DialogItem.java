/*
 * Holds one entry for an option dialog: an icon and a colour as resource ids, the label text, and
 * a visibility flag. OptionGridDialog reads these values and stores the TextView it builds for the
 * entry back through setView.
 */
package cn.branonex.dratetia.widget.dialog;

import android.widget.TextView;

/**
 * 类的用途: 基础地方Dialog的对象封装,适配器的对象
 */
public class DialogItem {
    private int icon;
    private String text;
    /**
     * Stays null until the dialog builds a view for this item, and is replaced each time a new
     * view is built.
     */
    private TextView view;
    /**
     * No setter exists here, so this stays true and the row is always made visible.
     */
    private boolean visible = true;
    private int color;

    public void setText(String text) {
        this.text = text;
    }

    public DialogItem(int icon, String text, int color) {
        this.icon = icon;
        this.text = text;
        this.color = color;
        this.visible = true;
    }

    public DialogItem() {
    }

    /**
     * Icon 0 means no drawable, because the dialog draws an icon only when the id is above zero.
     */
    public DialogItem(String text, int color) {
        this(0, text, color);
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public TextView getView() {
        return view;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getColor() {
        return color;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setView(TextView view) {
        this.view = view;
    }
}
