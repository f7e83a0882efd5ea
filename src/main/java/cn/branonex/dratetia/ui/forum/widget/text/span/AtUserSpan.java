package cn.branonex.dratetia.ui.forum.widget.text.span;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Marks a mention in the text being written: an image of width by height over the mention's
 * trailing space, carrying the mentioned user's id and nick.
 */
public class AtUserSpan extends ImageSpan {

    private String uid;
    private String nick;

    public AtUserSpan(Drawable drawable, int width, int height) {
        super(drawable);
        drawable.setBounds(0, 0, width, height);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
