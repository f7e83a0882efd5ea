/*
 * Robolectric tests that run LiveListCallback on a real response. A local Retrofit interface is
 * created through DataFactory, its call is executed against the body registered on the server, and
 * the response is passed to onResponse, which puts a ViewState into the shared LiveData. A code 1
 * answer becomes Success with the parsed model; any other code becomes an Error with the server's
 * message, or a fixed message when msg is empty.
 */
package cn.branonex.dratetia.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.MutableLiveData;

import cn.branonex.dratetia.base.LoadState;
import cn.branonex.dratetia.base.ViewState;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.live.LiveModel;
import cn.branonex.dratetia.ui.live.repository.LiveListCallback;

import com.dratetia.support.cldata.CLData;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.cldata.HOST;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.StandInServer;
import retrofit2.Call;
import retrofit2.http.GET;

/** The live list's answer as its callback turns it into the list's view state. */
@RunWith(RobolectricTestRunner.class)
public class LiveListCallbackTest {
    /**
     * All three environments use the same URL, so the host registered on the server is
     * live.example whichever environment is set.
     */
    @HOST(releaseUrl = "https://live.example/", preUrl = "https://live.example/", testUrl = "https://live.example/")
    interface LiveListService {
        @GET("live/list")
        Call<JsonGlobalResult<LiveModel>> list();
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    /**
     * Passed as both LiveData arguments of the callback, so answer reads the result back whichever
     * one the callback sets.
     */
    private final MutableLiveData<ViewState<LiveModel>> state = new MutableLiveData<>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(tmp.newFolder("backend")).install();
        CLData.setEnvironment(CLData.ENV_RELEASE);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Works synchronously: execute blocks for the response, and onResponse is called directly with
     * it, so the value read back is the one this answer produced.
     */
    private ViewState<LiveModel> answer(String body) throws Exception {
        server.put("live.example", "/live/list", body);
        Call<JsonGlobalResult<LiveModel>> call = DataFactory.create(LiveListService.class).list();
        new LiveListCallback(1, state, state).onResponse(call, call.execute());
        return state.getValue();
    }

    @Test
    public void theAwaitedCodePostsTheListItself() throws Exception {
        // pos 20 and two empty topic objects, which still count as two topics.
        ViewState<LiveModel> result = answer("{\"code\":1,\"data\":{\"pos\":\"20\",\"topic\":[{}, {}]}}");

        assertSame(LoadState.Success.INSTANCE, result.getState());
        assertEquals("20", result.getData().getPos());
        assertEquals(2, result.getData().getTopic().size());
    }

    @Test
    public void anotherCodeShowsTheServersMessageOrTheGenericOneWhenItIsEmpty() throws Exception {
        ViewState<LiveModel> refused = answer("{\"code\":0,\"msg\":\"直播不存在\"}");
        assertTrue(refused.getState() instanceof LoadState.Error);
        assertEquals("直播不存在", ((LoadState.Error) refused.getState()).getMessage());

        // An empty msg falls back to the generic message.
        ViewState<LiveModel> silent = answer("{\"code\":0,\"msg\":\"\"}");
        assertEquals("服务器异常，无法获取数据", ((LoadState.Error) silent.getState()).getMessage());
    }
}
