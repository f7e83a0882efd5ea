/*
 * Keeps the wrapped delegate and the activity it belongs to, and each override here is a one-line
 * pass-through that adds no state or logic of its own. The wrapper therefore behaves exactly like
 * the wrapped delegate, and any order of calls that the wrapped delegate expects still applies.
 * getActivity is its only addition, handing the owning activity to code that holds this delegate.
 */
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;

/**
 * The delegate the community screens use (see clcommunity BaseActivity.getDelegate): it wraps the
 * activity's own AppCompatDelegate and hands every call on to it. It sits in this package because
 * AppCompatDelegate's constructor is package-private.
 */
public class CLSMAppCompatDelegate extends AppCompatDelegate {

    /**
     * Every overridden method forwards here, so all window, action bar and night-mode state lives
     * in this object and not in the wrapper.
     */
    private final AppCompatDelegate delegate;
    /**
     * Kept only so getActivity can return it; no forwarded call reads it.
     */
    private final Activity activity;

    public CLSMAppCompatDelegate(AppCompatDelegate delegate, Activity activity) {
        this.delegate = delegate;
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public ActionBar getSupportActionBar() {
        return delegate.getSupportActionBar();
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        delegate.setSupportActionBar(toolbar);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return delegate.getMenuInflater();
    }

    /**
     * Lifecycle calls pass through unchanged, so the activity still has to make them in its usual
     * order for the wrapped delegate to work.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        delegate.onCreate(savedInstanceState);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        delegate.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        delegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        delegate.onStart();
    }

    @Override
    public void onStop() {
        delegate.onStop();
    }

    @Override
    public void onPostResume() {
        delegate.onPostResume();
    }

    @Override
    public void setTheme(int themeResId) {
        delegate.setTheme(themeResId);
    }

    /**
     * The cast to T happens inside the wrapped delegate, so a wrong type fails where the caller
     * assigns the result.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        return delegate.findViewById(id);
    }

    @Override
    public void setContentView(View v) {
        delegate.setContentView(v);
    }

    @Override
    public void setContentView(int resId) {
        delegate.setContentView(resId);
    }

    @Override
    public void setContentView(View v, ViewGroup.LayoutParams lp) {
        delegate.setContentView(v, lp);
    }

    @Override
    public void addContentView(View v, ViewGroup.LayoutParams lp) {
        delegate.addContentView(v, lp);
    }

    @Override
    public void attachBaseContext(Context context) {
        delegate.attachBaseContext(context);
    }

    /**
     * Returns whatever context the wrapped delegate builds, so the caller must use that returned
     * context, not the one it passed in.
     */
    @Override
    public Context attachBaseContext2(Context context) {
        return delegate.attachBaseContext2(context);
    }

    @Override
    public void setTitle(CharSequence title) {
        delegate.setTitle(title);
    }

    @Override
    public void invalidateOptionsMenu() {
        delegate.invalidateOptionsMenu();
    }

    @Override
    public void onDestroy() {
        delegate.onDestroy();
    }

    @Override
    public ActionBarDrawerToggle.Delegate getDrawerToggleDelegate() {
        return delegate.getDrawerToggleDelegate();
    }

    @Override
    public boolean requestWindowFeature(int featureId) {
        return delegate.requestWindowFeature(featureId);
    }

    @Override
    public boolean hasWindowFeature(int featureId) {
        return delegate.hasWindowFeature(featureId);
    }

    @Override
    public ActionMode startSupportActionMode(ActionMode.Callback callback) {
        return delegate.startSupportActionMode(callback);
    }

    @Override
    public void installViewFactory() {
        delegate.installViewFactory();
    }

    /**
     * View inflation goes through the wrapped delegate, so AppCompat's widget substitution still
     * applies on screens that use this wrapper.
     */
    @Override
    public View createView(View parent, String name, Context context, AttributeSet attrs) {
        return delegate.createView(parent, name, context, attrs);
    }

    @Override
    public void setHandleNativeActionModesEnabled(boolean enabled) {
        delegate.setHandleNativeActionModesEnabled(enabled);
    }

    @Override
    public boolean isHandleNativeActionModesEnabled() {
        return delegate.isHandleNativeActionModesEnabled();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        delegate.onSaveInstanceState(outState);
    }

    /**
     * Both the result and the side effects come from the wrapped delegate; true means it applied a
     * night-mode change.
     */
    @Override
    public boolean applyDayNight() {
        return delegate.applyDayNight();
    }

    @Override
    public void setLocalNightMode(int mode) {
        delegate.setLocalNightMode(mode);
    }

    @Override
    public int getLocalNightMode() {
        return delegate.getLocalNightMode();
    }
}
