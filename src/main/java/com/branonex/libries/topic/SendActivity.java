/*
 * Hosts one composer fragment chosen at run time. The starters put the fragment's class name and
 * an argument bundle into the intent, and onCreate builds the fragment only on first creation,
 * because a recreated activity gets it back from the fragment manager. The fragment passed to
 * setSelectedFragment receives the activity's results and is asked first on back.
 */
package com.branonex.libries.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.branonex.libries.send.R;
import com.branonex.libries.topic.fragment.BaseSendFragment;
import com.dratetia.libraries.clcommunity.ui.chelunhui.BackHandler;

/**
 * Hosts one composer fragment (a topic, a question, a feature post ...), named by the caller with
 * its arguments; back first closes the composer's open panel.
 */
public class SendActivity extends AppCompatActivity implements BackHandler {

    public static final String EXTRA_FRAGMENT = "send_fragment_class";
    public static final String EXTRA_ARGS = "send_fragment_args";
    public static final int REQUEST_SEND = 1024;

    private Fragment selectedFragment;

    public static void start(Context context, Class<? extends Fragment> fragmentClass, Bundle args) {
        Intent intent = intent(context, fragmentClass, args);
        // startActivity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK,
        // otherwise it throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startFromFragment(Fragment fragment, Class<? extends Fragment> fragmentClass, Bundle args) {
        // The result comes back to the calling fragment under REQUEST_SEND.
        fragment.startActivityForResult(intent(fragment.requireContext(), fragmentClass, args), REQUEST_SEND);
    }

    private static Intent intent(Context context, Class<? extends Fragment> fragmentClass, Bundle args) {
        Intent intent = new Intent(context, SendActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragmentClass.getName());
        // args may be null, and the fragment then gets no arguments.
        intent.putExtra(EXTRA_ARGS, args);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_send);
        if (savedInstanceState == null) {
            String name = getIntent().getStringExtra(EXTRA_FRAGMENT);
            // With no class name there is nothing to show, so the activity closes at once.
            if (name == null) {
                finish();
                return;
            }
            // The factory needs a public Fragment class with a no-argument constructor; otherwise
            // instantiate throws.
            Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
            fragment.setArguments(getIntent().getBundleExtra(EXTRA_ARGS));
            // commitNow attaches the fragment before onCreate returns.
            getSupportFragmentManager().beginTransaction().replace(R.id.cs_send_container, fragment).commitNow();
        }
    }

    /**
     * The composer's panels start their editors from this activity (the text vote's editor,
     * request 102): their results go on to the composer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Until a fragment is registered, results go only to the base class.
        if (selectedFragment != null) {
            selectedFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setSelectedFragment(Fragment fragment) {
        this.selectedFragment = fragment;
    }

    @Override
    public boolean handleBackPressed() {
        // Only a BaseSendFragment can take the press; a true answer means it handled it, for
        // example by closing an open panel.
        return selectedFragment instanceof BaseSendFragment && ((BaseSendFragment) selectedFragment).onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (!handleBackPressed()) {
            // When nothing took the press, the default back action closes the activity.
            super.onBackPressed();
        }
    }
}
