/*
 * Checks that ElectrocarApi calls made through DataFactory reach a StandInServer and come back as
 * parsed LiveResponseType pages. Each test gets its own server. setUp starts it in a fresh
 * temporary folder and installs it before choosing the release environment, and tearDown closes
 * it. Answers are registered by host and path with put before the call runs. execute runs the call
 * on the test thread, so the page can be checked at once.
 */
package com.dratetia.libraries.cllive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dratetia.libraries.cllive.api.ElectrocarApi;
import com.dratetia.libraries.cllive.model2.LiveImageModel;
import com.dratetia.libraries.cllive.model2.LiveResponseType;
import com.dratetia.libraries.cllive.model2.LiveVideoModel;
import com.dratetia.libraries.cllive.model2.LiveVoteModel;
import com.dratetia.support.cldata.CLData;
import com.dratetia.support.cldata.DataFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.StandInServer;

/** A live room's messages through the app's live service, from the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomDataTest {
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
    public void historyPageReadsEachMessageByItsTypeAndSkipsUnknownOnes() throws Exception {
        // The four items carry types 1, 2, 9 and 3. Three are expected back, as vote, video and
        // image models in that order, so the type 9 item is the one dropped and the others keep
        // their order.
        server.put("studio.example", "/Studio/getHistory", "{\"code\":1,\"data\":{\"data\":["
                + "{\"type\":1,\"id\":\"v1\",\"vote\":[]},"
                + "{\"type\":2,\"id\":\"m1\",\"video\":\"https://v.example/1.mp4\"},"
                + "{\"type\":9,\"id\":\"x\"},"
                + "{\"type\":3,\"id\":\"p1\",\"image\":[\"https://i.example/1.jpg\"]}]}}");

        // The second argument is null here, and the room id "r7" is then checked on the request
        // the server saw.
        LiveResponseType page = DataFactory.create(ElectrocarApi.class).getHistory("r7", null).execute().body();

        List<?> items = page.getData().getData();
        assertEquals(3, items.size());
        assertTrue(items.get(0) instanceof LiveVoteModel);
        assertEquals("https://v.example/1.mp4", ((LiveVideoModel) items.get(1)).getVideo());
        assertEquals("p1", ((LiveImageModel) items.get(2)).getId());
        assertEquals("r7", server.lastRequest("/Studio/getHistory").queryParameter("room_id"));
    }

    @Test
    public void aRefusedPageCarriesTheServersMessageAndNoData() throws Exception {
        // An answer with code 0, a msg and no data field at all.
        server.put("studio.example", "/Studio/getLastIds", "{\"code\":0,\"msg\":\"直播已结束\"}");

        LiveResponseType page = DataFactory.create(ElectrocarApi.class).getLastIds("p9", "r7").execute().body();

        assertEquals(0, page.getCode());
        assertEquals("直播已结束", page.getMsg());
        // Since the JSON has no data, the page's data is null rather than an empty page.
        assertNull(page.getData());
    }
}
