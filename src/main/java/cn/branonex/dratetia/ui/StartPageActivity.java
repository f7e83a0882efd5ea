package cn.branonex.dratetia.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.branonex.dratetia.ui.profile.utils.UserLabelManager;
import cn.branonex.dratetia.ui.welcome.AppHelpActivity;
import cn.branonex.dratetia.utils.prefs.CommonStatusPrefs;

/**
 * The launcher (启动页). IntentHelper.startStartPage comes here with _from_ and _from_url_, and
 * push and deep links use the package's launch intent with extra_select_tag. On the first run it
 * fetches the interest labels and leads to the guide (extra_from 0), which goes on to UserLabelActivity
 * when the labels have come, else MainActivity; after that
 * straight to MainActivity. The extras are handed on either way.
 */
public class StartPageActivity extends NoStatusBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        // The guide and MainActivity store the welcome code, so it is unset only before the first run.
        if (CommonStatusPrefs.isWelcomeAppCodeUnset(this)) {
            // The interest labels load while the guide shows; its end opens the label screen once they are stored.
            UserLabelManager.INSTANCE.fetchLabelsSilently();
            intent = new Intent(this, AppHelpActivity.class);
            intent.putExtras(getIntent());
            intent.putExtra("extra_from", 0);
        } else {
            intent = new Intent(this, MainActivity.class);
            intent.putExtras(getIntent());
        }
        startActivity(intent);
        finish();
    }
}
