package com.dratetia.libraries.clinfo.ui.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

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

/**
 * A topic's information list opens by its name and id (InfoActivity.start): the title shows the
 * name and the one page is the topic's information list.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoActivityJobTest {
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

    @Test
    public void theTopicsListOpensUnderItsName() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        InfoActivity.start(caller, "新车速递", "t9");
        Intent started = shadowOf(caller).getNextStartedActivity();
        InfoActivity screen = Robolectric.buildActivity(InfoActivity.class, started).setup().get();

        cn.branonex.dratetia.widget.toolbar.ClToolbar toolbar = screen.findViewById(com.dratetia.libraries.clinfo.R.id.clinfo_navigationBar);
        assertEquals("新车速递", String.valueOf(toolbar.getTitle()));
        boolean list = false;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            list |= f instanceof FragmentInformation;
        }
        assertTrue(list);
    }
}
