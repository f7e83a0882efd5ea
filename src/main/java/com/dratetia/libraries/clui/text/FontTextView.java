/*
 * TextView that sets its typeface from the font_path attribute, loading it from assets or from a
 * file path according to path_type; applyTypeface can be called later to switch fonts.
 */
package com.dratetia.libraries.clui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dratetia.libraries.clui.R;

import java.io.File;

/**
 * 支持自定义Font的TextView. 字体可来自assets目录或文件
 */
public class FontTextView extends AppCompatTextView {
    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs, -1);
    }

    /**
     * Without font_path the default typeface stays; path_type defaults to 1, which reads from
     * assets.
     */
    public void initFromAttributes(AttributeSet attrs, int defStyle) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.font_text, defStyle, 0);
        String path = array.getString(R.styleable.font_text_font_path);
        int type = array.getInt(R.styleable.font_text_path_type, 1);
        array.recycle();
        if (path != null) {
            applyTypeface(type, path);
        }
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(attrs, defStyleAttr);
    }

    public void applyTypeface(int type, String path) {
        Typeface t;
        // Type 2 reads a file path; 1 and every other value read from assets, e.g. type 3 with
        // "fonts/a.ttf" still loads that asset.
        switch (type) {
            case 1: {
                t = Typeface.createFromAsset(getContext().getAssets(), path);
                break;
            }
            case 2: {
                t = Typeface.createFromFile(new File(path));
                break;
            }
            default: {
                t = Typeface.createFromAsset(getContext().getAssets(), path);
                break;
            }
        }
        setTypeface(t);
    }
}
