/*
 * Runs a search screen as an activity: one input field, a "search" keyword row or a suggestion
 * listener, and a content area filled from fragments held by SearchFragmentStack. initData reads
 * the close animations from the theme, builds the views, shows the stack's current fragment,
 * raises the keyboard and then installs listeners. The current fragment becomes resultListener or
 * suggestListener, depending on which interface it implements. Queries are submitted by the IME
 * search action or by tapping the keyword row, and they go to both listeners. Back navigation pops
 * the shared stack, and finish clears it.
 */
package com.dratetia.libraries.clcommunity.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.ui.BaseActivity;
import com.dratetia.libraries.clui.text.RichEditText;

public final class SearchDialog extends BaseActivity {

    private View rootView, dismissBgView, topView, backView, clearView, cancelView;
    private RichEditText inputEdit;
    private TextView keywordView;
    private View keywordTipLayout;
    private String hint;

    private FragmentManager fragmentManager;
    private InputMethodManager inputMethodManager;

    private PopupWindow suggestPopup;

    private SearchResultListener resultListener;
    private SearchSuggestListener suggestListener;
    private TextWatcher textWatcher;

    /**
     * Close-transition animations from the theme, replayed in finish; each is 0 when the theme has
     * none.
     */
    private int enterAnim, exitAnim;

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clcom_dialog_search;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData() {
        // First finds the theme's windowAnimationStyle resource, then reads that style's
        // activity-close animations from it.
        TypedArray ta = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        int windowAnimationStyleResId = ta.getResourceId(0, 0);
        // Each TypedArray is recycled before ta is reused for the second lookup.
        ta.recycle();
        ta = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[]{
                android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
        enterAnim = ta.getResourceId(0, 0);
        exitAnim = ta.getResourceId(1, 0);
        ta.recycle();

        fragmentManager = getSupportFragmentManager();


        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hint passed by the caller; it may be null, which setHint handles.
        hint = getIntent().getStringExtra("extra_hint");

        initViews();
        restoreCurrentFragment();
        // Forces the keyboard up as the screen opens.
        showKeyboard();
        initListeners();
    }

    private void initViews() {
        rootView = findViewById(R.id.dialog_search_bg);

        dismissBgView = findViewById(R.id.click_dismiss_bg);
        topView = findViewById(R.id.dialog_top_view);
        backView = findViewById(R.id.dialog_search_back);
        inputEdit = (RichEditText) findViewById(R.id.dialog_search_input);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // onCreateActionMode returns false, so the text-selection action bar never appears in
            // the search field.
            inputEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
        }
        clearView = findViewById(R.id.dialog_search_clear);
        cancelView = findViewById(R.id.dialog_search_cancel);
        keywordView = (TextView) findViewById(R.id.dialog_search_keyword);
        keywordTipLayout = findViewById(R.id.dialog_search_keyword_tip_layout);
    }

    private void initListeners() {
        // Applies the intent hint, replacing the hint restoreCurrentFragment set just before.
        setHint(hint);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEdit.setText("");
            }
        });
        // Tapping the dimmed background clears focus and hides the keyboard before closing the
        // screen.
        dismissBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEdit.clearFocus();
                hideKeyboard();
                finish();
            }
        });
        // Cancel closes the screen the same way as a tap on the background.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEdit.clearFocus();
                hideKeyboard();
                finish();

            }
        });
        keywordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input submits nothing but still hides the keyword row and the
                // keyboard. Both listeners receive the same trimmed text from getOriginalText.
                if (!TextUtils.isEmpty(inputEdit.getOriginalText().toString().trim())) {
                    if (resultListener != null) {
                        resultListener.onQuerySubmitted(inputEdit.getOriginalText().toString().trim());
                    }
                    if (suggestListener != null) {
                        suggestListener.onQuerySubmitted(inputEdit.getOriginalText().toString().trim());
                    }
                }
                keywordTipLayout.setVisibility(View.GONE);
                keywordView.setText("");
                hideKeyboard();
            }
        });
        // Back steps to the previous fragment in the stack instead of closing the screen.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreviousFragment();
            }
        });

        inputEdit.requestFocus();
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input that is only whitespace counts as empty: the clear button and keyword row
                // are hidden and any suggestion popup is dismissed.
                if ("".equals(s.toString().trim())) {
                    clearView.setVisibility(View.GONE);
                    keywordTipLayout.setVisibility(View.GONE);
                    keywordView.setText("");

                    if (suggestListener != null) {
                        suggestListener.onQueryChanged(s.toString().trim());
                    }

                    if (suggestPopup != null) {
                        suggestPopup.dismiss();
                    }
                } else {
                    clearView.setVisibility(View.VISIBLE);
                    // Without a suggestion listener, the keyword row shows the query HTML-escaped
                    // inside a green font tag, so "a<b" becomes "a&lt;b" and renders as text, not
                    // markup.
                    if (suggestListener == null) {
                        if (keywordTipLayout.getVisibility() == View.GONE) {
                            keywordTipLayout.setVisibility(View.VISIBLE);
                        }
                        Spanned html = Html.fromHtml(String.format("搜索：“<font color='#008D31'>%s</font>”",
                                TextUtils.htmlEncode(s.toString().trim())));
                        keywordView.setText(html);
                    } else {
                        suggestListener.onQueryChanged(s.toString().trim());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        inputEdit.addTextChangedListener(textWatcher);
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is the action id for an Enter key press, so a hardware Enter submits
                // like the IME search key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    if (suggestPopup != null) {
                        suggestPopup.dismiss();
                    }
                    if (!TextUtils.isEmpty(v.getText().toString().trim())) {
                        inputEdit.clearFocus();
                        // Reuses the keyword row click, so typing and tapping share one submit
                        // path; returning true consumes the action.
                        keywordView.performClick();
                        return true;
                    }
                }
                // False lets the editor carry out its default handling.
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With more than one fragment stacked, back pops one; otherwise the activity closes as
        // normal.
        if (SearchFragmentStack.getInstance().size() > 1) {
            showPreviousFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results go on to the stack's current fragment.
        if (resultCode == Activity.RESULT_OK) {
            Fragment fragment = SearchFragmentStack.getInstance().current();
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void finish() {
        // Hides the content, drops the result listener and empties the shared stack before
        // closing.
        rootView.setVisibility(View.GONE);
        resultListener = null;
        SearchFragmentStack.getInstance().clear();
        super.finish();

        // Called right after super.finish so that the close animations read in initData are used.
        overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Pops the stack and shows the fragment now on top; if the pop returns null, nothing happens.
     * Only one listener field is updated, and the other keeps its earlier value.
     */
    public void showPreviousFragment() {
        Fragment fragment = SearchFragmentStack.getInstance().popToPrevious();
        if (fragment != null) {
            if (fragment instanceof SearchResultListener) {
                resultListener = (SearchResultListener) fragment;
            } else if (fragment instanceof SearchSuggestListener) {
                suggestListener = (SearchSuggestListener) fragment;
            }
            setHint(SearchFragmentStack.getInstance().currentHint());
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.b(R.id.dialog_search_content, fragment);
            ft.c();

            // Back is hidden once only the root fragment is left.
            if (SearchFragmentStack.getInstance().size() <= 1) {
                backView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the stack's current fragment, if there is one, and updates the listener and hint from
     * it.
     */
    public void restoreCurrentFragment() {
        Fragment fragment = SearchFragmentStack.getInstance().current();
        if (fragment != null) {
            if (fragment instanceof SearchResultListener) {
                resultListener = (SearchResultListener) fragment;
            } else if (fragment instanceof SearchSuggestListener) {
                suggestListener = (SearchSuggestListener) fragment;
            }

            setHint(SearchFragmentStack.getInstance().currentHint());
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.b(R.id.dialog_search_content, fragment);
            ft.c();

            // Back is shown only when there is a fragment to return to.
            if (SearchFragmentStack.getInstance().size() > 1) {
                backView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Null and empty hints both clear the input's hint.
     */
    public void setHint(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            inputEdit.setHint(hint);
        } else {
            inputEdit.setHint("");
        }
    }

    private void showKeyboard() {
        // toggleSoftInput flips the keyboard's state, so calling it while the keyboard is already
        // showing hides it.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public void hideKeyboard() {
        // Guards against a call before initViews has found the input field.
        if (inputEdit != null) {
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
    }

    /**
     * Implemented by result fragments, which receive each submitted, trimmed query.
     */
    public interface SearchResultListener {
        void onQuerySubmitted(String query);
    }

    /**
     * Implemented by suggestion fragments, which receive every trimmed text change and each
     * submission; when one is set, the keyword row is not used.
     */
    public interface SearchSuggestListener {
        void onQuerySubmitted(String query);

        void onQueryChanged(String query);
    }
}
