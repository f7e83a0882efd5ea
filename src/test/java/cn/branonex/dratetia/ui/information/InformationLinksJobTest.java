package cn.branonex.dratetia.ui.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dratetia.support.cldata.CLData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StandInServer;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.ContainerHolderActivity;
import cn.branonex.dratetia.ui.information.live.FragmentAlbumLiveList;
import cn.branonex.dratetia.ui.information.live.InfoAlbumLiveListActivity;
import cn.branonex.dratetia.ui.live.LiveListFragment;
import cn.branonex.dratetia.utils.DeepLinkRouter;
import cn.branonex.dratetia.widget.toolbar.ClToolbar;

/** The information screens that the app's links open: a feature's albums, the album lives, a live's topics. */
@RunWith(RobolectricTestRunner.class)
public class InformationLinksJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(tmp.newFolder("backend")).install();
        CLData.setEnvironment(CLData.ENV_RELEASE);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private Intent open(String link) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(DeepLinkRouter.INSTANCE.dispatch(caller, Uri.parse(link)));
        return shadowOf(caller).getNextStartedActivity();
    }

    private static <T> T fragmentOf(FragmentActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void aFeatureLinkOpensItsAlbumsWithThePostButtonHiddenUntilTheFeatureLoads() {
        Intent started = open("dratetia://feature/open/f12");
        assertEquals("f12", started.getStringExtra("feature_id"));
        InformationAlbumListActivity screen = Robolectric.buildActivity(InformationAlbumListActivity.class, started).setup().get();

        ClToolbar toolbar = screen.getToolbar2();
        assertEquals("专辑列表", String.valueOf(toolbar.getTitle()));
        fragmentOf(screen, FragmentInformationAblum.class);
        assertEquals(View.GONE, screen.findViewById(R.id.forum_send).getVisibility());
    }

    @Test
    public void theAlbumLiveLinkOpensTheAlbumLiveList() {
        Intent started = open("dratetia://feature/list");
        InfoAlbumLiveListActivity screen = Robolectric.buildActivity(InfoAlbumLiveListActivity.class, started).setup().get();

        assertEquals("专辑列表", String.valueOf(screen.getToolbar2().getTitle()));
        fragmentOf(screen, FragmentAlbumLiveList.class);
    }

    @Test
    public void aLiveLinkOpensThatLivesTopicList() {
        Intent started = open("dratetia://live/post?id=7");
        ContainerHolderActivity screen = Robolectric.buildActivity(ContainerHolderActivity.class, started).setup().get();

        LiveListFragment list = fragmentOf(screen, LiveListFragment.class);
        assertEquals("7", list.getArguments().getString("id"));
    }
}
