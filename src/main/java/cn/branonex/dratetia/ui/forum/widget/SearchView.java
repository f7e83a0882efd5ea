/*
 * Inflates the view_search layout into this LinearLayout and keeps references to its back button,
 * search icon, hint text and clear button. setSearchHint formats and stores the hint, and
 * setSearchText shows the given text or falls back to that stored hint.
 */
package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;

/**
 * Search bar built from view_search, from XML or, as a list's header, from code.
 */
public class SearchView extends LinearLayout {

    private View backButton;
    private View searchIcon;
    private TextView hintText;
    private View clearButton;
    private CharSequence hint;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_search, this, true);
        backButton = findViewById(R.id.exitSearchButton);

        searchIcon = findViewById(R.id.searchIcon);
        hintText = (TextView) findViewById(R.id.hintText);
        clearButton = findViewById(R.id.clearButton);


        Drawable drawable = getResources().getDrawable(cn.branonex.dratetia.R.drawable.edit_carpostion);
        drawable.getIntrinsicWidth();


    }

    /**
     * Stores the formatted hint so setSearchText can restore it. Until this is called, hint is
     * null, so empty text leaves the TextView blank.
     */
    public void setSearchHint(String hint) {
        this.hint = TextFormatUtils.formatText(hint);
        hintText.setText(this.hint);
    }

    /** Shows the searched text; null or empty shows the hint again. */
    public void setSearchText(String text) {
        hintText.setText(TextUtils.isEmpty(text) ? hint : text);
    }
}
