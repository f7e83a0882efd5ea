package cn.branonex.dratetia.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import account.sdk.data.user.store.AccountStore;
import backend.StandInServer;
import cn.branonex.dratetia.model.task.JsonTaskComplete;

import com.dratetia.support.cldata.CLData;
import com.dratetia.support.cldata.DataFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the app adds to a request to its own hosts: the common parameters and the signature. */
@RunWith(RobolectricTestRunner.class)
public class CommonParamsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(tmp.newFolder("backend")).install();
        // Selects the release environment before any request in the test is built.
        CLData.setEnvironment(CLData.ENV_RELEASE);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void anApiCallCarriesTheCommonParamsTheTokenAndASignature() throws Exception {
        AccountStore.saveAccount(app, "1001", "me", "", "");
        AccountStore.saveAccessToken(app, "tok-1");
        // unblockUser goes to /user/friend_add; the reply's code 1 comes back as reply.getCode().
        server.put("forum.example", "/user/friend_add", "{\"code\":1,\"msg\":\"ok\"}");

        JsonTaskComplete reply = DataFactory.create(DratetiaApi.class).unblockUser("42").execute().body();
        assertEquals(1, reply.getCode());

        StandInServer.RecordedRequest sent = server.lastRequest("/user/friend_add");
        assertEquals("42", sent.queryParameter("f_uid"));
        assertEquals("Android", sent.queryParameter("os"));
        assertEquals("Roadly", sent.queryParameter("app"));
        assertEquals("tok-1", sent.queryParameter("ac_token"));
        // openUDID, _t and sign change between runs, so only their presence is checked.
        assertNotNull(sent.queryParameter("openUDID"));
        assertNotNull(sent.queryParameter("_t"));
        assertNotNull(sent.queryParameter("sign"));
    }

    @Test
    public void signedOutAnEmptyTokenIsStillSent() throws Exception {
        // With the account cleared, ac_token is still sent, as an empty string rather than left
        // out.
        AccountStore.clear(app);
        server.put("forum.example", "/user/friend_add", "{\"code\":1}");
        DataFactory.create(DratetiaApi.class).unblockUser("42").execute();
        StandInServer.RecordedRequest sent = server.lastRequest("/user/friend_add");
        assertEquals("", sent.queryParameter("ac_token"));
        assertEquals("Android", sent.queryParameter("os"));
    }
}
