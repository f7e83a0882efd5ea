/*
 * Searches a list of phone contacts that the launching screen passes in as a parcelable list
 * extra. Each change in the search box rebuilds a PhoneContactsAdapter with the keyword and
 * filters allContacts by prefix into matchedContacts. It then either shows a no-result alert or
 * fills the adapter, while empty text hides the results. Every way of closing (back, cancel, or a
 * child result) goes through the overridden finish, which hides the soft keyboard first.
 */
package cn.branonex.dratetia.ui.friends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.friends.PhoneContactsModel;
import cn.branonex.dratetia.ui.friends.invite.PhoneContactsAdapter;

import cn.branonex.dratetia.ui.NoStatusBarActivity;
import cn.branonex.dratetia.widget.PageAlertView;

import java.util.ArrayList;
import java.util.List;

public class AddContactsSearchResultActivity extends NoStatusBarActivity {

    private PageAlertView alertView;
    private ListView resultList;
    private EditText searchInput;
    private Button cancelButton;
    private View resultContainer;
    private View backButton;
    /**
     * Replaced in onCreate by the "extra_model" list before initViews wires up the watcher that
     * reads it.
     */
    private List<PhoneContactsModel> allContacts = new ArrayList<>();
    /**
     * Cleared and refilled on each keystroke that leaves non-empty text.
     */
    private List<PhoneContactsModel> matchedContacts = new ArrayList<>();

    /**
     * Set in onCreate and used by finish to hide the keyboard.
     */
    private InputMethodManager inputMethodManager;

    private PhoneContactsAdapter contactAdapter;

    private void initViews() {

        alertView = (PageAlertView) findViewById(R.id.alert);
        resultContainer = findViewById(R.id.result_view);
        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        resultList = (ListView) findViewById(R.id.result_list);

        searchInput = (EditText) findViewById(R.id.search_input);
        searchInput.setHint("搜索");
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchInput.clearFocus();
                resultContainer.setVisibility(View.GONE);
                finish();
            }
        });

        final ImageView clearButton = (ImageView) findViewById(R.id.clear_button);
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher below, which hides the clear button and the
                // results.
                searchInput.setText("");
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hides the results without touching the adapter or the alert.
                if ("".equals(s.toString())) {
                    clearButton.setVisibility(View.GONE);
                    resultContainer.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    resultContainer.setVisibility(View.VISIBLE);
                    // A new adapter is built and attached on every change, so results from the
                    // previous keyword never carry over.
                    contactAdapter = new PhoneContactsAdapter(AddContactsSearchResultActivity.this);
                    contactAdapter.setKeyword(s.toString());
                    resultList.setAdapter(contactAdapter);
                    matchedContacts.clear();
                    for (int i = 0; i < allContacts.size(); i++) {
                        // Case-insensitive prefix match on name or phone. With the keyword "ab",
                        // the name "Abel" matches but "Mabel" does not.
                        if (allContacts.get(i).getName().toLowerCase().startsWith(s.toString().toLowerCase()) || allContacts.get(i).getPhone().toLowerCase().startsWith(s.toString().toLowerCase())) {
                            matchedContacts.add(allContacts.get(i));
                        }
                    }

                    // With no match, the fresh adapter stays empty and the alert shows the
                    // no-result message.
                    if (matchedContacts.size() == 0) {
                        alertView.showNoData("没有搜索到相关联系人", R.drawable.no_search_result_record);
                    } else {
                        alertView.hide();
                        // The alert is hidden before the matches are added and the list is
                        // refreshed.
                        contactAdapter.clearItems();
                        contactAdapter.addItems(matchedContacts);
                        contactAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    public void finish() {
        // The keyboard is hidden with the focused view's window token before the activity closes.
        // When no view has focus, it is left alone.
        View v = getCurrentFocus();
        if (v != null) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 2);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When a screen started from here returns RESULT_OK, this one passes RESULT_OK to its own
        // caller and closes.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contacts_search_result);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
//      获取所有联系人
        Intent intent = getIntent();
        allContacts = intent.getParcelableArrayListExtra("extra_model");
        // Portrait is locked on every version except Android 8.0 (API 26).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initViews();
    }

    @Override
    protected boolean usesNoStatusBar() {
        return false;
    }
}
