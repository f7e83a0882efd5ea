/*
 * Holds one shared color drawable that ForumImageHelper uses as an image-loading placeholder.
 */
package cn.branonex.dratetia.ui.forum.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class Placeholders {
    public static final Drawable grayDrawable = new ColorDrawable(-1447447);
}
