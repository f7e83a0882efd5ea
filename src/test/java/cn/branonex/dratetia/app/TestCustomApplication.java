package cn.branonex.dratetia.app;

import android.database.sqlite.SQLiteOpenHelper;

import com.branonex.libries.send.db.DraftDb;
import com.dratetia.support.cldata.CLData;
import com.dratetia.support.toolsbox.ToolsBoxDatabaseHelper;
import com.facebook.soloader.SoLoader;

import java.lang.reflect.Field;

import cn.branonex.baojia.db.CollectionDbHelper;
import cn.branonex.dratetia.api.CommonSystemParams;
import cn.branonex.dratetia.chatdb.FriendsDbHelper;
import cn.branonex.dratetia.chatdb.ImDbHelper;
import cn.branonex.dratetia.chatdb.MessageDbHelper;
import cn.branonex.dratetia.chatdb.TagDatabaseHelper;
import cn.branonex.dratetia.ui.login.LoginGuard;

import org.robolectric.shadows.ShadowSystem;

/**
 * The manifest's application for the tests (robolectric.properties): Robolectric gives the app no
 * native library folder, so SoLoader, which Fresco.initialize starts, is put in its test mode first.
 */
public class TestCustomApplication extends CustomApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        // Each test's app is a fresh install, so each start would be the day's first and run the collected
        // cars' price match (CarDepreciatePrefs) in the background against the test's stand-in and store,
        // racing the test's own match: the tests start as a later start of the same day does (by the
        // clock that DateUtils.isToday reads here).
        getSharedPreferences("bj_pref_car_depreciate", MODE_PRIVATE).edit()
                .putLong("datepre", ShadowSystem.currentTimeMillis()).commit();
        // The tests share one process, and a new one starts without what an earlier test's app left in it: a
        // login waiting in the login guard (whose flag kept this app's receiver from being registered), the message
        // database opened on that app (whose messages a later test's chat search listed), the other databases opened
        // on it (forgetDatabases), and the system parameters as a test set them (the app sets them once a process).
        LoginGuard.getInstance().reset(this);
        MessageDbHelper.release();
        forgetDatabases();
        // ... and this app's helpers are made at once (their getInstance opens no file), so that a call left over from an
        // earlier test (a response its screen handles late on the main looper, a sync thread) finds this app's helper
        // rather than making the process-wide one on its own app's folder, with that test's rows, in the gap
        // before this test first asks.
        DraftDb.getInstance(this);
        ImDbHelper.getInstance(this);
        FriendsDbHelper.getInstance(this);
        TagDatabaseHelper.getInstance(this);
        CollectionDbHelper.getInstance(this);
        ToolsBoxDatabaseHelper.Companion.getInstance(this);
        CLData.setSystemParams(new CommonSystemParams());
        super.onCreate();
    }

    /**
     * The other database helpers keep the one they made first (on the first test's app, in that app's data folder)
     * for the whole process, with every earlier test's drafts, chats, black list and compared cars, and the community
     * keeps the draft database it was first given. Unlike MessageDbHelper they have no way to be let go, so each is
     * closed (SQLiteOpenHelper.close, as the process's end closes it) and its static field is emptied by reflection
     * (test-only), and this app opens its own on first use, as a new process does.
     */
    private static void forgetDatabases() {
        Object[][] holders = {
                {DraftDb.class, "instance"}, {ImDbHelper.class, "instance"}, {FriendsDbHelper.class, "instance"},
                {TagDatabaseHelper.class, "instance"}, {CollectionDbHelper.class, "instance"},
                {ToolsBoxDatabaseHelper.class, "instance"},
                {com.dratetia.libraries.clcommunity.CommunityContext.class, "forumDb"}};
        for (Object[] holder : holders) {
            try {
                Field field = ((Class<?>) holder[0]).getDeclaredField((String) holder[1]);
                field.setAccessible(true);
                Object helper = field.get(null);
                if (helper != null) {
                    ((SQLiteOpenHelper) helper).close();
                    field.set(null, null);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
