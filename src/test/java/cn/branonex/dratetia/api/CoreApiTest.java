package cn.branonex.dratetia.api;

import static org.junit.Assert.assertEquals;

import com.dratetia.support.cldata.CLData;
import com.dratetia.support.cldata.DataFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import backend.StandInServer;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.chelunbar.JsonUserListModel;
import cn.branonex.dratetia.model.main.JsonRecommUser;
import cn.branonex.dratetia.model.main.RecommUserModel;
import cn.branonex.dratetia.module.baojia.model.CarVoteListModel;

/** UserApi's and CommunityApi's calls, as the friends and car-vote screens make them, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class CoreApiTest {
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
    public void recommendedUsersComeWithWhyTheyAreRecommended() throws Exception {
        // One recommended user with a description, under data as a list.
        server.put("forum.example", "/user/recomm_user", "{\"code\":1,\"data\":["
                + "{\"uid\":\"11\",\"nick\":\"Lin\",\"description\":\"drives the same car\"}]}");

        JsonRecommUser result = DataFactory.create(UserApi.class).getRecommUsers(3).execute().body();

        RecommUserModel user = result.getData().get(0);
        assertEquals("11", user.getUid());
        assertEquals("Lin", user.getNick());
        assertEquals("drives the same car", user.getDescription());
        // The int argument 3 is sent as the query string "3" under limit.
        assertEquals("3", server.lastRequest("/user/recomm_user").queryParameter("limit"));
    }

    @Test
    public void usersFoundByNickArePagedByTheCursorTheServerGives() throws Exception {
        // The cursor is data.pos ("20") and the users are the list under data.user.
        server.put("forum.example", "/user/get_bynick", "{\"code\":1,\"data\":{\"pos\":\"20\",\"user\":["
                + "{\"uid\":\"5\",\"nick\":\"Wang\"},{\"uid\":\"6\",\"nick\":\"Wangs\"}]}}");
        Map<String, String> params = new HashMap<>();
        params.put("nick", "Wang");

        JsonUserListModel result = DataFactory.create(UserApi.class).getUsersByNick(params).execute().body();

        assertEquals(2, result.getListData().size());
        // The cursor is kept as the server's string, ready to be sent back for the next page.
        assertEquals("20", result.getPos());
        assertEquals("Wang", server.lastRequest("/user/get_bynick").queryParameter("nick"));
    }

    @Test
    public void carVotesComeAsAPageWithTheNextCursor() throws Exception {
        // CommunityApi's reply is registered under a different host from the UserApi calls. It
        // holds the topics as a list and the users as a map keyed by uid.
        server.put("social.api.example", "/topic/car_vote", "{\"code\":1,\"data\":{\"pos\":\"p2\","
                + "\"topic\":[{\"tid\":\"900\"}],\"user\":{\"8\":{\"uid\":\"8\",\"nick\":\"Zhao\"}}}}");

        CommunityApi api = DataFactory.create(CommunityApi.class);
        // Even with a null first argument the call goes out; the asserts below tie 1 to is_all and
        // "77" to yc_series_id.
        JsonGlobalResult<CarVoteListModel> page = api.getCarVotes(null, 20, 1, "77").execute().body();

        assertEquals("p2", page.getData().getPos());
        assertEquals(1, page.getData().getTopic().size());
        // The user map is read by the uid string "8", not by position.
        assertEquals("Zhao", page.getData().getUser().get("8").getNick());
        StandInServer.RecordedRequest request = server.lastRequest("/topic/car_vote");
        assertEquals("77", request.queryParameter("yc_series_id"));
        assertEquals("1", request.queryParameter("is_all"));
    }
}
