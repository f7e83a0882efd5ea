/*
 * Tests the CLData request layer against StandInServer. DataFactory turns interfaces annotated
 * with HOST into calls. Their base URL is chosen from the environment, a dynamic host key or the
 * release URL, and HostOverride rewrites outgoing URLs so they reach the local server with the
 * original host as a path prefix. Hosts that take system parameters get the params plus a
 * RequestSigner time and signature; cache strategies, cookies, null callbacks and error envelopes
 * are also checked. setUp and tearDown reset the environment, cache store and params provider,
 * because settings made through CLData's static methods persist across tests.
 */
package com.dratetia.support.cldata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.dratetia.support.cldata.cache.CacheStrategy;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.StandInServer;
import cn.branonex.dratetia.extra.net.JsonCallback;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.forum.CarTipModel;
import cn.branonex.dratetia.ui.car.vm.repository.CarRepository;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import okhttp3.HttpUrl;
import okhttp3.Request;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The data layer against the stand-in backend: hosts, system parameters, signing, cache, envelopes. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * signMethod 2 is the method that systemParamsAndSigningFollowTheHost recomputes with
     * RequestSigner.signature. No test URL is given, so ENV_TEST falls back to releaseUrl.
     */
    @HOST(releaseUrl = "https://rules.api.example/", preUrl = "https://rules-pre.api.example/",
            dynamicHostKey = "rules", signMethod = 2)
    interface SignedApi {
        @GET("rules/list")
        Call<JsonGlobalResult<List<String>>> list(@Query("pos") String pos);

        /**
         * Delivers the stored answer first and then the network one, so a call made when an entry
         * is stored gets two callbacks.
         */
        @CacheStrategy(CacheStrategy.CACHE_THEN_NETWORK)
        @GET("rules/then")
        Call<JsonGlobalResult<String>> cacheThenNetwork();

        /**
         * Tries the network first and, if that fails, answers from a stored entry no older than
         * one day.
         */
        @CacheStrategy(value = CacheStrategy.NETWORK_ELSE_CACHE, validityTime = 1, timeUnit = TimeUnit.DAYS)
        @GET("rules/else")
        Call<JsonGlobalResult<String>> networkElseCache();
    }

    /**
     * With needSystemParam false, requests to this host go out with no query at all: no params and
     * no signature.
     */
    @HOST(releaseUrl = "https://plain.api.example/", needSystemParam = false)
    interface PlainApi {
        @GET("plain")
        Call<JsonBaseResult> get();
    }

    /**
     * Sets only a release URL; it is used to check that a cookie set by one answer goes with the
     * next request.
     */
    @HOST(releaseUrl = "https://api.community.example/")
    interface AccountApi {
        @GET("login")
        Call<JsonBaseResult> login();

        @GET("me")
        Call<JsonBaseResult> me();
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // install points HostOverride at this server. The backend folder comes from
        // TemporaryFolder, so each test gets its own folder.
        server = StandInServer.start(tmp.newFolder("backend")).install();
        CLData.setEnvironment(CLData.ENV_RELEASE);
        // Cached answers persist in CLData's store between tests. Clearing it keeps
        // cacheStrategies from seeing an entry left by an earlier test.
        CLData.cacheStore().clear();
    }

    @After
    public void tearDown() {
        server.close();
        CLData.setSystemParams(null);
    }

    /** Enqueues the call and runs the main looper until no answer is pending; the answers in order. */
    private static <T> List<Object> deliveries(Call<T> call, int expected) throws InterruptedException {
        final List<Object> answers = new ArrayList<>();
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                answers.add(response);
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                answers.add(t);
            }
        });
        // Answers arrive through the main looper, which under Robolectric runs only when idled.
        // The loop idles it every 10 ms until the expected count arrives or 5 seconds pass, and
        // then returns whatever arrived for the asserts to judge.
        long end = System.currentTimeMillis() + 5000;
        while (answers.size() < expected && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle flushes anything queued after the last count check, so an unexpected extra
        // answer would show up in the list.
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }

    @Test
    public void appRepositoryCallReachesTheStandInAndGetsTheModel() throws Exception {
        // The app's own repository is used unchanged. Its request to quote.api.example is
        // rewritten to the server, answered with one tip, and still carries a signature.
        server.put("quote.api.example", "/v2-car-submitList.html",
                "{\"code\":1,\"msg\":\"\",\"data\":[{\"name\":\"Li\",\"seriesName\":\"Roadster\"}]}");

        LiveData<List<CarTipModel>> tips = new CarRepository().getCarTips();
        long end = System.currentTimeMillis() + 5000;
        // getCarTips returns LiveData that is filled asynchronously, so the test polls until it
        // has a value or 5 seconds pass.
        while (tips.getValue() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals("Roadster", tips.getValue().get(0).getSeriesName());
        StandInServer.RecordedRequest sent = server.lastRequest("/v2-car-submitList.html");
        assertEquals("quote.api.example", sent.host);
        assertNotNull(sent.queryParameter(RequestSigner.SIGN));
    }

    @Test
    public void hostFollowsTheEnvironmentTheDynamicHostAndTheSetting() {
        // The asserts fix the resolution order. In release, a dynamic host set for the key beats
        // releaseUrl. In ENV_PRE, preUrl is returned even though the dynamic host is still set.
        // ENV_TEST, with no test URL, falls back to releaseUrl.
        HOST host = SignedApi.class.getAnnotation(HOST.class);
        assertEquals("https://rules.api.example/", CLData.baseUrl(host));
        CLData.setDynamicHost("rules", "https://rules2.api.example/");
        assertEquals("https://rules2.api.example/", CLData.baseUrl(host));
        CLData.setEnvironment(CLData.ENV_PRE);
        assertEquals("https://rules-pre.api.example/", CLData.baseUrl(host));
        // no test URL: the release one
        CLData.setEnvironment(CLData.ENV_TEST);
        assertEquals("https://rules.api.example/", CLData.baseUrl(host));
        // Setting null removes the dynamic host, so the rest of the test sees the plain release
        // URL.
        CLData.setDynamicHost("rules", null);

        HttpUrl url = HttpUrl.get("https://rules.api.example/rules/list?pos=2");
        assertEquals(server.url() + "/rules.api.example/rules/list?pos=2", HostOverride.rewrite(url).toString());
        assertEquals(url, HostOverride.original(HostOverride.rewrite(url)));
        // closed, the stand-in gives the setting back its value from before (the build's closed port, or none)
        String standIn = server.url();
        server.close();
        assertFalse(HostOverride.rewrite(url).toString().startsWith(standIn));
    }

    @Test
    public void systemParamsAndSigningFollowTheHost() throws Exception {
        server.put("rules.api.example", "/rules/list", "{\"code\":1,\"data\":[\"a\"]}");
        server.put("plain.api.example", "/plain", "{\"code\":1}");
        // The provider receives a parameter map and adds os=Android to it for hosts that take
        // system params.
        CLData.setSystemParams(params -> params.put("os", "Android"));

        // Each call is awaited before the next one, so the server's lastRequest for each path is
        // the call just made.
        deliveries(DataFactory.create(SignedApi.class).list("2"), 1);
        deliveries(DataFactory.create(PlainApi.class).get(), 1);

        StandInServer.RecordedRequest signed = server.lastRequest("/rules/list");
        assertEquals("Android", signed.queryParameter("os"));
        assertNotNull(signed.queryParameter(RequestSigner.TIME));
        // Rebuilds the received request under its original host, query included, and recomputes
        // its signature with method 2. The result must equal the sign value the request carried.
        Request asSent = new Request.Builder()
                .url(HttpUrl.get("https://rules.api.example" + signed.path + "?" + signed.query)).build();
        assertEquals(RequestSigner.signature(asSent, 2), signed.queryParameter(RequestSigner.SIGN));

        StandInServer.RecordedRequest plain = server.lastRequest("/plain");
        // The query is null, not empty: with needSystemParam false no query string is added at
        // all.
        assertNull(plain.query);
    }

    @Test
    public void theLoginCookieOfAnAnswerGoesWithTheNextRequests() throws Exception {
        server.put("api.community.example", "/login", "{\"code\":1}");
        // The cookie's domain is community.example while the request went to the local server. For
        // it to come back on the next call, it has to be matched against the original host
        // api.community.example.
        server.putHeaders("api.community.example", "/login",
                "Set-Cookie: dratetia_auth=tok123; Domain=community.example; Path=/; Max-Age=3600");
        server.put("api.community.example", "/me", "{\"code\":1}");

        deliveries(DataFactory.create(AccountApi.class).login(), 1);
        deliveries(DataFactory.create(AccountApi.class).me(), 1);

        // Only the cookie's name and value are sent on; its Domain, Path and Max-Age attributes
        // are not.
        assertEquals("dratetia_auth=tok123", server.lastRequest("/me").header("Cookie"));
    }

    @Test
    public void cacheStrategies() throws Exception {
        SignedApi api = DataFactory.create(SignedApi.class);
        server.put("rules.api.example", "/rules/then", "{\"code\":1,\"data\":\"old\"}");
        // With nothing stored yet, cache-then-network gives a single answer from the network, and
        // that answer is then stored.
        assertEquals(1, deliveries(api.cacheThenNetwork(), 1).size());
        server.put("rules.api.example", "/rules/then", "{\"code\":1,\"data\":\"new\"}");

        // The second call delivers the stored old answer first and the fresh new one second, so
        // the test waits for two answers.
        List<Object> answers = deliveries(api.cacheThenNetwork(), 2);
        assertEquals("old", data(answers.get(0)));
        assertEquals("new", data(answers.get(1)));

        server.put("rules.api.example", "/rules/else", "{\"code\":1,\"data\":\"kept\"}");
        deliveries(api.networkElseCache(), 1);
        // Closing the server makes the network fail. The only source left for kept is the entry
        // the previous call stored within the one-day validity.
        server.close();
        answers = deliveries(api.networkElseCache(), 1);
        assertEquals("kept", data(answers.get(0)));
    }

    @SuppressWarnings("unchecked")
    private static String data(Object answer) {
        return ((Response<JsonGlobalResult<String>>) answer).body().getData();
    }

    @Test
    public void aNullCallbackSendsTheRequestAndDropsTheAnswer() throws Exception {
        server.put("plain.api.example", "/plain", "{\"code\":1}");
        // A null callback must not throw. The request is still sent, which is confirmed by polling
        // the server's recorded requests rather than the looper.
        DataFactory.create(PlainApi.class).get().enqueue(null);
        long end = System.currentTimeMillis() + 5000;
        while (server.lastRequest("/plain") == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertNotNull(server.lastRequest("/plain"));
        // Waits briefly and idles the looper so that any delivery posted for the missing callback
        // runs inside the test; the test passes if nothing throws.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anErrorAnswerGoesToTheFailurePath() throws Exception {
        final List<Object> outcome = new ArrayList<>();
        // Nothing is put for /plain here, so the server answers with an error. JsonCallback must
        // route that to onFailure as an Exception rather than to onSuccess, and the server still
        // records the request.
        DataFactory.create(PlainApi.class).get().enqueue(new JsonCallback<JsonBaseResult>(null) {
            @Override
            public void onSuccess(JsonBaseResult result) {
                outcome.add(result);
            }

            @Override
            public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                outcome.add(t);
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (outcome.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(outcome.get(0) instanceof Exception);
        assertFalse(server.requests().isEmpty());
    }
}
