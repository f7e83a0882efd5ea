package cn.branonex.dratetia.ui;

import backend.StandInServer;

import com.dratetia.support.cldata.CLData;

import java.io.File;
import java.io.IOException;

/** What the backend stand-in holds for the start: the data the home screen asks for. */
final class StartData {

    /** MainActivity's tabs that show a screen, in its order ("send" only opens the composer). */
    static final String[] TABS = {"main", "circle", "message", "mine"};

    private StartData() {
    }

    /** Starts the stand-in in dir with the home screen's data and points the app's hosts at it. */
    static StandInServer serve(File dir) throws IOException {
        StandInServer server = StandInServer.start(dir).install();
        CLData.setEnvironment(CLData.ENV_RELEASE);
        // the tab badges MainActivity asks for at start
        server.put("social.api.example", "/home_tab/get_list",
                "{\"code\":1,\"data\":[{\"key\":\"message\",\"icon\":\"" + server.url()
                        + "/static/badge.png\",\"badge_default_show\":1,\"badge_time\":1}]}");
        // the home tab's feeds (empty pages: its topic rows show images, which need Fresco started)
        server.put("community.dratetia.com", "/activity/exercise_list", "{\"code\":1,\"data\":{\"pos\":\"0\",\"data\":[]}}");
        server.put("community.dratetia.com", "/feature/feed", "{\"code\":1,\"data\":{\"list\":[]}}");
        return server;
    }
}
