/*
 * Hosts FragmentMyCollection in a bare frame. Every entry point funnels into start, which carries
 * the push flag through to the fragment's newInstance.
 */
package cn.branonex.baojia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.ui.fragment.FragmentMyCollection;

/**
 * "My follows": the collected cars with their price matches (FragmentMyCollection); opened from a
 * push, it matches the dealers' prices at once.
 */
public class MyCarCollectionActivity extends BaseActionBarActivity {

    public static void start(Context context, boolean fromPush) {
        Intent intent = new Intent(context, MyCarCollectionActivity.class);
        intent.putExtra("isPushEnter", fromPush);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launch(Context context, boolean fromPush) {
        start(context, fromPush);
    }

    public static void enter(Context context, boolean fromPush) {
        start(context, fromPush);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        // A fixed id lets the fragment manager find the container again when the activity is
        // recreated.
        content.setId(android.R.id.primary);
        setContentView(content);
        setTitle("我的关注");
        // After recreation the manager restores the fragment itself, so adding one here would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(content.getId(), FragmentMyCollection.newInstance(getIntent().getBooleanExtra("isPushEnter", false)))
                    .commitAllowingStateLoss();
        }
    }
}
