package cn.branonex.dratetia.widget.tipsView;

/** A tip's text, colour, arrow and side of its anchor, shown by {@link ToolTipRelativeLayout#show}. */
public class ToolTip {

    public enum ArrowAlignment {
        NONE, START, CENTER, END
    }

    public enum Position {
        TOP, BOTTOM
    }

    CharSequence text;
    int color;
    ArrowAlignment arrowAlignment = ArrowAlignment.CENTER;
    Position position = Position.BOTTOM;

    public ToolTip setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public ToolTip setColor(int color) {
        this.color = color;
        return this;
    }

    public ToolTip setArrowAlignment(ArrowAlignment arrowAlignment) {
        this.arrowAlignment = arrowAlignment;
        return this;
    }

    public ToolTip setPosition(Position position) {
        this.position = position;
        return this;
    }

    /** Ends the setting; the tip is read as set. */
    public ToolTip build() {
        return this;
    }
}
