/*
 * Starts InfoAtlasActivity through its start method and the built intent, against a StandInServer
 * the test installs itself. setUp starts the server in a temporary folder and selects the release
 * environment, and tearDown closes it. Each test serves /information/info, then walks the content
 * view with collect until an expected text appears. It then checks the collected texts, the first
 * RecyclerView's item count and, in one case, the info_tid sent.
 */
package com.dratetia.libraries.clinfo.ui.atlas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.support.cldata.CLData;
import com.dratetia.support.testing.LoopbackHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.StandInServer;

/**
 * An atlas opens by its tid (InfoAtlasActivity.start, as the feed's atlas row calls it): the
 * information from information/info gives the title and one page per picture.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoAtlasActivityTest {
    /**
     * JUnit removes this folder after each test, so each server starts with an empty data folder.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(tmp.newFolder("backend")).install();
        // Set before any activity opens, so the page's requests are made under the release
        // environment.
        CLData.setEnvironment(CLData.ENV_RELEASE);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Depth-first walk that appends each TextView's text and each RecyclerView in tree order; a
     * RecyclerView is also a ViewGroup, so its bound children are walked too.
     */
    private static void collect(View view, List<String> texts, List<RecyclerView> lists) {
        if (view instanceof TextView) {
            texts.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof RecyclerView) {
            lists.add((RecyclerView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, lists);
            }
        }
    }

    private InfoAtlasActivity open(String tid) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        InfoAtlasActivity.start(caller, tid);
        Intent started = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(InfoAtlasActivity.class, started).setup().get();
    }

    @Test
    public void theAtlasShowsItsTitleAndOnePagePerPicture() throws Exception {
        server.put("community.dratetia.com", "/information/info", "{\"code\":1,\"data\":{\"info\":{"
                + "\"tid\":\"a7\",\"title\":\"新款SUV实拍\",\"imgs\":[\"https://i.example/1.jpg\",\"https://i.example/2.jpg\"]}}}");
        InfoAtlasActivity activity = open("a7");
        View content = activity.findViewById(android.R.id.content);
        List<String> texts = new ArrayList<>();
        List<RecyclerView> lists = new ArrayList<>();
        // Both lists are cleared before each walk so repeated polls do not pile up duplicates.
        LoopbackHttp.idleUntil(() -> {
            texts.clear();
            lists.clear();
            collect(content, texts, lists);
            return texts.contains("新款SUV实拍");
        });

        // 1/2 is the counter shown for the first of the two pictures.
        assertTrue(texts.toString(), texts.contains("1/2"));
        // lists.get(0) is the first RecyclerView in tree order; two imgs give two pages.
        assertEquals(2, lists.get(0).getAdapter().getItemCount());
        assertEquals("a7", server.lastRequest("/information/info").queryParameter("info_tid"));
    }

    @Test
    public void anUnknownAtlasShowsTheServersMessage() throws Exception {
        // code 0 makes the page show msg, and no info is returned.
        server.put("community.dratetia.com", "/information/info", "{\"code\":0,\"msg\":\"资讯不存在\"}");
        InfoAtlasActivity activity = open("gone");
        View content = activity.findViewById(android.R.id.content);
        List<String> texts = new ArrayList<>();
        List<RecyclerView> lists = new ArrayList<>();
        LoopbackHttp.idleUntil(() -> {
            texts.clear();
            lists.clear();
            collect(content, texts, lists);
            return texts.contains("资讯不存在");
        });
        assertTrue(texts.toString(), texts.contains("资讯不存在"));
        // The failed answer has no imgs, so the first list holds no pages.
        assertEquals(0, lists.get(0).getAdapter().getItemCount());
    }
}
