package cn.branonex.dratetia.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.a.VolleyListener;
import com.client.http.cache.CacheResult;
import com.dratetia.support.cldata.CLData;
import com.dratetia.support.cldata.RequestParams;
import com.net.http.client.callback.JsonHttpCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.StandInServer;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.ui.forum.utils.ForumListCallback;

/** The api package's static request helpers against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class LegacyApiTest {
    /**
     * Host under which the forum helpers' replies are registered.
     */
    private static final String FORUM = "forum.api.example";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    /**
     * Filled by the callbacks; waitFor reads its size between main-looper idles.
     */
    private final List<Object> events = new ArrayList<>();
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(tmp.newFolder("backend")).install();
        // Empties the shared cache, so an answer cached by an earlier test cannot stand in for
        // this test's request.
        CLData.cacheStore().clear();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Waits up to 5 seconds, each round idling the main looper so posted callbacks run, then
     * sleeping 10 ms. A last idle follows the loop, and the count must then match exactly, so an
     * extra event also fails; the message lists what arrived.
     */
    private void waitFor(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(events.toString(), count, events.size());
    }

    private JsonHttpCallback<JsonBaseResult> messages() {
        return new JsonHttpCallback<JsonBaseResult>() {
            @Override
            public void onSuccess(JsonBaseResult result) {
                events.add(result.getMsg());
            }
        };
    }

    private ForumListCallback<JsonBaseResult> states() {
        // Records only the state of each page load, not the page.
        return new ForumListCallback<JsonBaseResult>(20) {
            @Override
            public void onPageLoaded(int state, List<?> page) {
                events.add(state);
            }
        };
    }

    @Test
    public void getSendsTheCallersParametersAndKeepsTheAnswerWhereTheScreenReadsIt() throws Exception {
        server.put(FORUM, "/group/detail", "{\"code\":1,\"msg\":\"group 42\"}");

        // Sends the group id as gid; the answer is both delivered and cached.
        GroupApi.getGroupDetail("42", messages());
        waitFor(1);

        assertEquals("group 42", events.get(0));
        assertEquals("42", server.lastRequest("/group/detail").queryParameter("gid"));
        // The cache key is "cache_key_group_detail" followed by the id, here
        // "cache_key_group_detail42", read with a 60000 ms age limit.
        CacheResult<JsonBaseResult> cached = GroupApi.getCache(JsonBaseResult.class, "cache_key_group_detail42", 60000L);
        assertTrue(cached.hasData());
        assertEquals("group 42", cached.getData().getMsg());
    }

    @Test
    public void postSendsAFormWithoutTheUnknownPosition() throws Exception {
        server.put(FORUM, "/nearby/price_correct", "{\"code\":1,\"msg\":\"thanks\"}");

        // With -1 passed for both position arguments, the form carries no lat field, as the assert
        // below shows.
        NearbyApi.postPrice("7", 3, "12 yuan", -1, -1, messages());
        waitFor(1);

        StandInServer.RecordedRequest request = server.lastRequest("/nearby/price_correct");
        assertEquals("POST", request.method);
        assertEquals("7", request.formField("id"));
        assertEquals("3", request.formField("type"));
        assertEquals("12 yuan", request.formField("content"));
        assertNull(request.formField("lat"));
        assertEquals("thanks", events.get(0));
    }

    @Test
    public void listCallbacksTellARefusalAndANetworkFailure() throws Exception {
        // Code 0 in the reply is reported as STATE_SERVER_ERROR.
        server.put(FORUM, "/information/num_list", "{\"code\":0,\"msg\":\"refused\"}");

        InformationApi.getInformationNumList(context, null, 20, states());
        // Waiting after each call keeps events in call order, so index 0 and index 1 match the two
        // calls.
        waitFor(1);
        InformationApi.getHotCareList(context, "5", states());
        waitFor(2);

        assertEquals(ForumListCallback.STATE_SERVER_ERROR, events.get(0));
        assertEquals(ForumListCallback.STATE_NET_ERROR, events.get(1));
        assertEquals("5", server.lastRequest("/information/hot_care").queryParameter("pos"));
    }

    @Test
    public void volleyFormCallbacksGetTheAnswerAsTheirType() throws Exception {
        // The city list reply has code 0, but the JSONObject listener still receives the whole
        // body and reads "sh" from data.list.
        server.put("violation.api.example", "/city/list", "{\"code\":0,\"data\":{\"list\":[\"sh\"]}}");
        server.put("violation.api.example", "/violation/index", "{\"code\":1,\"msg\":\"index\"}");
        RequestParams params = new RequestParams();
        // The same params object is used for both calls; uptime goes out as a query parameter.
        params.put("uptime", "3");

        ViolationApi.getCityList(params, new VolleyListener<JSONObject>() {
            @Override
            public void a(JSONObject response) {
                events.add(response.optJSONObject("data").optJSONArray("list").optString(0));
            }
        });
        waitFor(1);
        // This listener's type is JsonBaseResult, so the body arrives parsed into that type.
        ViolationApi.getViolationIndex(params, new VolleyListener<JsonBaseResult>() {
            @Override
            public void a(JsonBaseResult response) {
                events.add(response.getMsg());
            }
        });
        waitFor(2);

        assertEquals("sh", events.get(0));
        assertEquals("3", server.lastRequest("/city/list").queryParameter("uptime"));
        assertEquals("index", events.get(1));
    }
}
