package cn.branonex.baojia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.baojia.widget.LoadingDialog;
import cn.branonex.dratetia.widget.toolbar.ClToolbar;

/**
 * The base of the quote module's screens: an action bar (the ClToolbar with id bj_abs_toolbar)
 * over the screen's layout, titled by setTitle, its back arrow closing the screen; a loading
 * dialog; and whether the screen is already gone when an answer arrives. A layout that holds its
 * own ClToolbar under that id keeps it instead. A screen that names broadcast actions in
 * addBroadcastActions gets those local broadcasts in onBroadcastReceived while it lives.
 */
public class BaseActionBarActivity extends AppCompatActivity {

    /** The screen's toolbar, set by setContentView. */
    protected ClToolbar toolbar;
    protected LoadingDialog loadingDialog;
    protected Context mContext;
    /** The same context, under the name most quote screens read. */
    protected Context context;
    private boolean destroyed;
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        context = this;
        loadingDialog = new LoadingDialog(this);
        // A page that brings its own action bar under the same id (the quote containers' pages)
        // shows that one: the screen's would stand over it as a second bar.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                View own = v.findViewById(R.id.bj_abs_toolbar);
                if (own != null && toolbar != null && own != toolbar) {
                    toolbar.setVisibility(View.GONE);
                }
            }
        }, false);
        IntentFilter filter = new IntentFilter();
        if (addBroadcastActions(filter)) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onBroadcastReceived(intent);
                }
            };
            LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
        }
    }

    /** Runs once a screen has set up its views and started its first load; nothing by default. */
    protected void afterCreate() {
    }

    /** Adds the local broadcast actions the screen listens to; true to listen. */
    protected boolean addBroadcastActions(IntentFilter filter) {
        return false;
    }

    protected void onBroadcastReceived(Intent intent) {
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        View own = view.findViewById(R.id.bj_abs_toolbar);
        if (own instanceof ClToolbar) {
            toolbar = (ClToolbar) own;
            super.setContentView(view);
        } else {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            toolbar = new ClToolbar(this);
            toolbar.setId(R.id.bj_abs_toolbar);
            root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            super.setContentView(root);
        }
        toolbar.setNavigationIcon(R.drawable.bj_selector_generic_back_btn);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle(getTitle());
    }

    /** The same toolbar, under the name the Kotlin screens use. */
    public ClToolbar getClToolbar() {
        return toolbar;
    }

    public void setClToolbar(ClToolbar toolbar) {
        this.toolbar = toolbar;
    }

    /** Titles the bar; not onTitleChanged, which Android calls again after onStart with the label, over a screen's own title. */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    /** True once the screen is finishing or destroyed, so late answers are dropped. */
    public boolean isActivityDead() {
        return destroyed || isFinishing();
    }

    /** isActivityDead under the names the screens call it by. */
    public boolean isActivityGone() {
        return isActivityDead();
    }

    public boolean isFinishedState() {
        return isActivityDead();
    }

    public boolean isActivityInvalid() {
        return isActivityDead();
    }

    /** Focuses the field and opens the soft keyboard on it. */
    public void showKeyBoard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Closes the soft keyboard if a field of the screen has it open. */
    public void hideKeyBoard() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void showLoadingDialog() {
        if (loadingDialog != null && !loadingDialog.isShowing() && !isActivityDead()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showLoading() {
        showLoadingDialog();
    }

    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        dismissLoadingDialog();
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }
}
