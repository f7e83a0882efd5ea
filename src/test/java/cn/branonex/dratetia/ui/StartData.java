package cn.branonex.dratetia.ui;

import backend.StandInServer;

import com.dratetia.support.cldata.CLData;

import java.io.File;
import java.io.IOException;

/** What the backend stand-in holds for the start: the data the home screen asks for. */
final class StartData {

    /** MainActivity's tabs that show a screen, in its order ("send" only opens the composer). */
    static final String[] TABS = {"main", "circle", "message", "mine"};

    /** The forum feed's topic, the recommended topic, the system message and the car brand the stand-in holds. */
    static final String FEED_TOPIC = "周末去郊外试驾新车";
    static final String RECOMMENDED_TOPIC = "新手第一次保养要注意什么";
    static final String SYSTEM_MESSAGE = "欢迎加入车友社区";
    static final String BRAND = "奥迪";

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
        // the home tab's two pages: the forum feed (shown first) and the recommended topics
        server.put("community.dratetia.com", "/feature/feed", "{\"code\":1,\"data\":{\"pos\":\"1\",\"list\":["
                + "{\"type\":\"text\",\"data\":{\"id\":\"301\",\"content\":\"" + FEED_TOPIC + "\","
                + "\"user\":{\"uid\":\"2002\",\"nick\":\"车友小王\"}}}]}}");
        server.put("community.dratetia.com", "/activity/exercise_list", "{\"code\":1,\"data\":{\"pos\":\"1\",\"data\":["
                + "{\"type\":4,\"data\":{\"tid\":\"401\",\"title\":\"" + RECOMMENDED_TOPIC + "\","
                + "\"src_url\":\"https://community.dratetia.com/topic/401\",\"user\":{\"uid\":\"2003\",\"nick\":\"车友老李\"}}}]}}");
        // the circle tab's car brands
        server.put("quote.example", "/v2-car-getMasterBrandList.html", "{\"code\":1,\"data\":["
                + "{\"MasterID\":9,\"Name\":\"" + BRAND + "\",\"Spelling\":\"Aodi\"}]}");
        // the message tab's own rows (system messages, replies, likes) come with the unread counts
        server.put("social.api.example", "/notify/notify_count", "{\"code\":1,\"data\":{\"unread_notifies\":1,"
                + "\"unread_notifies_content\":\"" + SYSTEM_MESSAGE + "\"}}");
        return server;
    }
}
