package cn.branonex.dratetia.ui.main.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.ui.UsableViews;

/** The discover flow list: a failed first page to retry. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverListJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    private View show() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentDiscoverList()).commitNow();
        return host.findViewById(R.id.mutiRecyclerView).getRootView();
    }

    private int asked() {
        return (int) standIn.server.requests().stream().filter(r -> r.path.endsWith("/Homepage/home")).count();
    }

    @Test
    public void aFailedFirstPageShowsTheErrorAndATapAsksAgain() {
        View root = show();
        standIn.await("/Homepage/home");
        StandInRule.until(() -> UsableViews.text(root, "网络异常, 请稍后重试") != null);
        UsableViews.tapText(root, "网络异常, 请稍后重试");
        StandInRule.until(() -> asked() == 2);
        assertEquals(2, asked());
    }
}
