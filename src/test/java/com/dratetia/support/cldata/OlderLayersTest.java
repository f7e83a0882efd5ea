/*
 * Checks that two older client APIs send through the data layer so that StandInServer answers
 * them: JsonHttpClient with JsonHttpCallback, and VolleyClient with VolleyListener. It also checks
 * that their callback order, failure path and caches still work. Each test installs a fresh server
 * over its own temporary folder and clears CLData's cache store first, because stored answers
 * outlive a test and the cache assertions rely on it.
 */
package com.dratetia.support.cldata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.a.VolleyClient;
import com.android.volley.a.CachePolicy;
import com.android.volley.a.VolleyListener;
import com.client.http.cache.CacheResult;
import com.net.http.client.JsonHttpClient;
import com.net.http.client.RequestHandle;
import com.net.http.client.callback.JsonHttpCallback;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import backend.StandInServer;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.JsonResultMap;

/** The older request layers go through the data layer's client to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OlderLayersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(tmp.newFolder("backend")).install();
        CLData.cacheStore().clear();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Idles the main looper every 10 ms until count events are recorded or 5 seconds pass, then
     * once more to flush late posts. It never fails by itself; a timeout shows up in the asserts
     * that follow.
     */
    private static void waitFor(List<?> events, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void jsonCallbackGetsTheParsedAnswerAndTheCacheKeepsIt() throws Exception {
        server.put("group.api.example", "/group/recruit", "{\"code\":1,\"data\":{\"is_add\":1}}");
        final List<Object> events = new ArrayList<>();
        RequestParams params = new RequestParams();
        params.put("gid", "7");

        // With cache key cache_key_recruit, the parsed answer is both delivered and written under
        // that key, and readCache reads it back afterwards.
        JsonHttpClient.get("https://group.api.example/group/recruit", params, null, "cache_key_recruit",
                new JsonHttpCallback<JsonResultMap>() {
                    @Override
                    public void onStart() {
                        events.add("start");
                    }

                    @Override
                    public void onSuccess(JsonResultMap result) {
                        events.add(result);
                    }

                    @Override
                    public void onFinish() {
                        events.add("finish");
                    }
                });
        waitFor(events, 3);

        assertEquals("start", events.get(0));
        // The data map holds the JSON number as a Double, so 1 is compared as 1.0.
        assertEquals(1.0, ((JsonResultMap) events.get(1)).getData().get("is_add"));
        assertEquals("finish", events.get(2));
        assertEquals("7", server.lastRequest("/group/recruit").queryParameter("gid"));
        // The last argument bounds the age of an entry readCache accepts; this entry was written
        // moments before.
        CacheResult<JsonResultMap> cached = JsonHttpClient.readCache(JsonResultMap.class, "cache_key_recruit", 60000L);
        assertTrue(cached.hasCache());
        assertEquals(1, cached.getData().getCode());
    }

    @Test
    public void jsonCallbackGetsTheFailureAndFinishWhenTheBodyCannotBeRead() throws Exception {
        server.put("group.api.example", "/group/recruit", "{\"code\":1}");
        // said to be gzip, it isn't: reading the body throws
        server.putHeaders("group.api.example", "/group/recruit", "Content-Encoding: gzip");
        final List<Object> events = new ArrayList<>();

        RequestHandle handle = JsonHttpClient.get("https://group.api.example/group/recruit", null, null, null,
                new JsonHttpCallback<JsonResultMap>() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        events.add(error);
                    }

                    @Override
                    public void onFinish() {
                        events.add("finish");
                    }
                });
        waitFor(events, 2);

        // The read error arrives in onFailure as an IOException, onFinish still follows it, and
        // the handle then reports finished.
        assertTrue(events.get(0) instanceof IOException);
        assertEquals("finish", events.get(1));
        assertTrue(handle.isFinished());
    }

    @Test
    public void volleyRequestFallsBackToTheStoredAnswerWhenTheNetworkFails() throws Exception {
        server.put("violation.api.example", "/city/list", "{\"code\":1,\"msg\":\"stored\"}");
        final List<Object> events = new ArrayList<>();
        // The a overload that takes a JsonBaseResult records the message. The other overload
        // records the object it is given, so either outcome counts toward waitFor.
        VolleyListener<JsonBaseResult> callback = new VolleyListener<JsonBaseResult>() {
            @Override
            public void a(JsonBaseResult response) {
                events.add(response.getMsg());
            }

            @Override
            public void a(com.android.volley.u error) {
                events.add(error);
            }
        };
        // With NETWORK_ELSE_CACHE, the first call succeeds over the network and stores the answer.
        // After the server is closed, the second call fails on the network and gets the stored
        // answer, so both events read stored.
        VolleyClient.get("https://violation.api.example/city/list", null, JsonBaseResult.class, CachePolicy.NETWORK_ELSE_CACHE, callback);
        waitFor(events, 1);
        server.close();
        VolleyClient.get("https://violation.api.example/city/list", null, JsonBaseResult.class, CachePolicy.NETWORK_ELSE_CACHE, callback);
        waitFor(events, 2);

        assertEquals("stored", events.get(0));
        assertEquals("stored", events.get(1));
    }
}
