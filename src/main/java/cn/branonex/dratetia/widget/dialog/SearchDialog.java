/*
 * Full-screen search activity hosting a stack of result fragments kept by the FragmentStackManager
 * singleton. Every launcher pushes a fragment and hint before starting the activity; initViews
 * reads the extras, binds views, shows the top fragment and then wires listeners. Typed text goes
 * either to the top fragment's SearchCallback or into a tappable search row, and a submit reaches
 * SubmitListener and SearchCallback through a click on that row. Back pops the stack until one
 * fragment is left, and finish empties the stack.
 */
package cn.branonex.dratetia.widget.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.main.FragmentSearch;
import cn.branonex.dratetia.ui.main.FragmentSearchGlobal;

import com.dratetia.libraries.clui.text.RichEditText;

public final class SearchDialog extends BaseActivity {

    private View container, cancelButton, searchIcon, clearButton, backButton;
    private RichEditText searchInput;
    private TextView searchText;
    private View hintContainer;

    private PopupWindow suggestionPopup;

    private FragmentManager fragmentManager;

    /**
     * Hint from the launching intent's extra_hint, applied by bindListeners.
     */
    private String hint;
    private SubmitListener submitListener;
    private SearchCallback callback;
    private TextWatcher textWatcher;

    private InputMethodManager inputMethodManager;

    /**
     * Close-transition animations read from the theme in initViews and applied in finish; 0 when
     * the theme defines none.
     */
    private int enterAnimation;
    private int exitAnimation;

    /**
     * Acts only when called from a running SearchDialog: pushes the new fragment and shows it in
     * place, with no new activity.
     */
    public static void replaceSearch(Activity activity, Fragment fragment, String hint) {
        if (activity instanceof SearchDialog) {
            SearchDialog dialog = (SearchDialog) activity;
            FragmentStackManager.getInstance().push(fragment, hint);
            dialog.updateHint(hint);
            dialog.showFragment();
        }

    }

    public static void launch(Activity activity, Fragment fragment, String hint) {
        FragmentStackManager.getInstance().push(fragment, hint);

        Intent intent = new Intent(activity, SearchDialog.class);
        intent.putExtra("extra_hint", hint);
        activity.startActivity(intent);
    }

    /**
     * Results come back with request code 1000; the show overload without a request code uses this
     * too.
     */
    public static void launchForResult(Activity activity, Fragment fragment, String hint) {
        FragmentStackManager.getInstance().push(fragment, hint);

        Intent intent = new Intent(activity, SearchDialog.class);
        intent.putExtra("extra_hint", hint);
        activity.startActivityForResult(intent, 1000);
    }

    /** launchForResult, the caller hearing the answer under requestCode. */
    public static void show(Activity activity, Fragment fragment, String hint, int requestCode) {
        FragmentStackManager.getInstance().push(fragment, hint);
        Intent intent = new Intent(activity, SearchDialog.class);
        intent.putExtra("extra_hint", hint);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void show(Activity activity, Fragment fragment, String hint) {
        launchForResult(activity, fragment, hint);
    }

    private void bindViews() {
        container = findViewById(R.id.search_container);

        cancelButton = findViewById(R.id.cancel);
        searchIcon = findViewById(R.id.search_icon);
        searchInput = findViewById(R.id.edit);
        // Returning false from onCreateActionMode stops the text-selection action mode from
        // starting, so no copy or paste bar appears over the input.
        searchInput.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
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
        clearButton = findViewById(R.id.clear);
        backButton = findViewById(R.id.back);
        searchText = findViewById(R.id.search_text);
        hintContainer = findViewById(R.id.search_text_root);
    }

    @Override
    public void onClick(View v) {

    }


    private void bindListeners() {
        // Applies the intent's hint after showFragment has applied the top tag, so the extra wins
        // when the two differ.
        updateHint(hint);
        clearButton.setOnClickListener(view -> searchInput.setText(""));

        cancelButton.setOnClickListener(view -> {
            searchInput.clearFocus();
            hideKeyboard2();
            finish();
        });

        backButton.setOnClickListener(view -> onBackPressed());

        // Shared submit path for taps and the keyboard search key: a trimmed, non-empty keyword
        // goes to submitListener and then callback, either of which may be null. Blank input
        // submits nothing, but the row is still hidden and the keyboard closed.
        searchText.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(searchInput.getOriginalText().toString().trim())) {
                if (submitListener != null) {
                    submitListener.onSubmit(searchInput.getOriginalText().toString().trim());
                }

                if (callback != null) {
                    callback.onKeywordSubmitted(searchInput.getOriginalText().toString().trim());
                }
            }
            hintContainer.setVisibility(View.GONE);
            searchText.setText("");
            hideKeyboard2();
        });

        searchInput.requestFocus();

        textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Text that is blank after trimming hides the clear button and the search row and
                // still reports an empty keyword to the callback.
                if ("".equals(s.toString().trim())) {
                    clearButton.setVisibility(View.GONE);
                    hintContainer.setVisibility(View.GONE);
                    searchText.setText("");
                    if (callback != null) {
                        callback.onKeywordChanged(s.toString().trim());
                    }

                    if (suggestionPopup != null) {
                        suggestionPopup.dismiss();
                    }
                } else {
                    clearButton.setVisibility(View.VISIBLE);

                    // Without a callback the trimmed text is HTML-escaped before Html.fromHtml, so
                    // characters such as < in the keyword show as typed inside the green
                    // highlight; typing " cat " shows the row for cat.
                    if (callback == null) {
                        if (hintContainer.getVisibility() == View.GONE) {
                            hintContainer.setVisibility(View.VISIBLE);
                        }

                        Spanned spanned = Html.fromHtml(String.format("搜索：“<font color='#008D31'>%s</font>”", TextUtils.htmlEncode(s.toString().trim())));
                        searchText.setText(spanned);
                    } else {
                        callback.onKeywordChanged(s.toString().trim());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        searchInput.addTextChangedListener(textWatcher);

        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            // IME_NULL covers the Enter key. Non-blank text is submitted by clicking searchText so
            // both paths run the same code, and true consumes the action; blank text returns false
            // and leaves the event to default handling.
            if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                    || (actionId == EditorInfo.IME_NULL)) {
                if (suggestionPopup != null) {
                    suggestionPopup.dismiss();
                }

                if (!TextUtils.isEmpty(v.getText().toString().trim())) {
                    searchInput.clearFocus();
                    searchText.performClick();
                    return true;
                }
                return false;
            }
            return false;
        });
    }

    /**
     * Toggles the soft keyboard with SHOW_FORCED; called once in initViews so the keyboard is up
     * when the screen opens.
     */
    private void showKeyboard() {
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public void hideKeyboard2() {
        if (searchInput != null) {
            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    public void showFragment() {
        Fragment fragment = FragmentStackManager.getInstance().getTopFragment();
        if (fragment == null) {
            return;
        }

        // Checked in this order, so a fragment implementing both interfaces is stored only as
        // submitListener; the field not matched keeps its earlier value.
        if (fragment instanceof SubmitListener) {
            submitListener = (SubmitListener) fragment;
        } else if (fragment instanceof SearchCallback) {
            callback = (SearchCallback) fragment;
        }

        updateHint(FragmentStackManager.getInstance().getTopTag());

        // Replace leaves only this fragment in the container; the back stack lives in
        // FragmentStackManager, not in the FragmentManager.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    public void popFragment() {
        // Whatever pop() returns is shown, and if it is a KeywordProvider its keyword is put back
        // into the input before the hint is taken from the new top tag.
        Fragment fragment = FragmentStackManager.getInstance().pop();
        if (fragment == null) {
            return;
        }

        if (fragment instanceof SubmitListener) {
            submitListener = (SubmitListener) fragment;
        } else if (fragment instanceof SearchCallback) {
            callback = (SearchCallback) fragment;
        }

        if (fragment instanceof KeywordProvider) {
            setKeyword(((KeywordProvider) fragment).getKeyword());
        }

        updateHint(FragmentStackManager.getInstance().getTopTag());

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    @Override
    public void finish() {
        // Hides the content at once, drops the submit listener and empties the shared stack before
        // the activity finishes; the theme's close animations are applied right after
        // super.finish.
        container.setVisibility(View.GONE);

        submitListener = null;
        FragmentStackManager.getInstance().clear();

        super.finish();
        overridePendingTransition(enterAnimation, exitAnimation);
    }

    /**
     * Empty or null text changes nothing. setText fires the text watcher, which can show the
     * search row, so the row is hidden again afterwards and the cursor moved to the end.
     */
    public void setKeyword(String text) {
        if (!TextUtils.isEmpty(text)) {
            searchInput.setText(text);
            searchInput.setSelection(text.length());

            hintContainer.setVisibility(View.GONE);

            hideKeyboard2();
        }
    }

    public void updateHint(String hint) {
        // A null or empty hint falls back to the default 搜索.
        if (!TextUtils.isEmpty(hint)) {
            searchInput.setHint(hint);
        } else {
            searchInput.setHint("搜索");
        }
    }

    @Override
    protected boolean isNoStatusBarEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cl_search_layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are forwarded, and only to the fragment on top of the stack.
        if (resultCode == RESULT_OK) {
            Fragment fragment = FragmentStackManager.getInstance().getTopFragment();
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (FragmentStackManager.getInstance().size() > 1) {
            popFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void initViews() {
        // Locks portrait on every version except Android O (API 26).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Intent intent = getIntent();
        hint = intent.getStringExtra("extra_hint");
        // extra_type defaults to -1, which pushes nothing; 0 pushes the global search fragment and
        // any positive type a FragmentSearch for that type with an empty second argument, both
        // under the intent's hint.
        int type = intent.getIntExtra("extra_type", -1);
        if (type >= 0) {
            Fragment fragment = type == 0 ? FragmentSearchGlobal.Companion.create() : FragmentSearch.Companion.newInstance(type, "");
            FragmentStackManager.getInstance().push(fragment, hint);
        }

        // 获取windowAnimationStyle属性资源ID
        TypedArray typedArray = getTheme().obtainStyledAttributes(new int[]{
                android.R.attr.windowAnimationStyle});
        // Two-step lookup: the theme's windowAnimationStyle resource, then that style's activity
        // close enter and exit animations; a missing attribute yields 0.
        int resourceId = typedArray.getResourceId(0, 0);
        typedArray.recycle();

        typedArray = getTheme().obtainStyledAttributes(resourceId,
                new int[]{android.R.attr.activityCloseEnterAnimation,
                        android.R.attr.activityCloseExitAnimation});
        enterAnimation = typedArray.getResourceId(0, 0);
        exitAnimation = typedArray.getResourceId(1, 0);
        typedArray.recycle();

        // Order matters: the fragment manager and input service must be set, and bindViews must
        // find the input, before showFragment and showKeyboard use them; listeners come last so
        // the intent's hint overrides the top tag.
        fragmentManager = getSupportFragmentManager();

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        bindViews();
        showFragment();
        showKeyboard();
        bindListeners();
    }


    /**
     * Receives the trimmed, non-empty keyword when the user submits.
     */
    public interface SubmitListener {

        void onSubmit(String keyword);
    }

    /**
     * onKeywordChanged gets the trimmed text on every edit, including an empty string when
     * cleared; onKeywordSubmitted gets only non-empty trimmed keywords.
     */
    public interface SearchCallback {
        void onKeywordSubmitted(String keyword);

        void onKeywordChanged(String keyword);
    }

    /**
     * Fragments that keep a keyword get it restored into the input when popFragment shows them.
     */
    public interface KeywordProvider {
        String getKeyword();
    }
}
