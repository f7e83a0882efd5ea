/*
 * Text view that sets its typeface from the custom font_text styleable. The attribute constructors
 * read a font path and a source type, then applyTypeface builds the Typeface from the app assets
 * or from a file path. The one-argument constructor reads no attributes, so such a view keeps the
 * default font until applyTypeface is called directly.
 */
package cn.branonex.dratetia.ui.discovery.ontheroad.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.branonex.dratetia.R;

import java.io.File;

public class FontTextView extends TextView {
    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadStyledFont(attrs, -1);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadStyledFont(attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadStyledFont(attrs, defStyleAttr);
    }

    public void loadStyledFont(AttributeSet attrs, int defStyle) {
        TypedArray t = getContext().obtainStyledAttributes(attrs,
                R.styleable.font_text, defStyle, 0);

        // Index 0 holds the path and index 1 the source type, which defaults to 1 (assets) when
        // unset. The array is recycled before loading, since only these copied values are needed;
        // a missing path leaves the font unchanged.
        String path = t.getString(0);
        int type = t.getInt(1, 1);
        t.recycle();
        if (path != null) {
            applyTypeface(type, path);
        }
    }

    public void applyTypeface(int type, String path) {
        Typeface typeface = null;
        // Type 2 reads a filesystem path. Type 1 and every other value read from assets, so an
        // unknown type falls back to the asset lookup.
        switch (type) {
            case 1:
                typeface = Typeface.createFromAsset(getContext().getAssets(),
                        path);
                break;
            case 2:
                typeface = Typeface.createFromFile(new File(path));
                break;
            default:
                typeface = Typeface.createFromAsset(getContext().getAssets(),
                        path);
                break;
        }
        setTypeface(typeface);
    }
}
