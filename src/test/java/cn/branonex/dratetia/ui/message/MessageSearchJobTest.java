/*
 * A Robolectric test of the message search: a followed user's chats are saved into the shared chat
 * store, and the search dialog activity is started from a plain activity through
 * SearchDialog.launch with the message search fragment. The intent that launch started is captured
 * from the shadow and used to build the dialog. A keyword typed into its edit field must then list
 * a row for the chat that holds it.
 */
package cn.branonex.dratetia.ui.message;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.chatdb.ChattingDao;
import cn.branonex.dratetia.model.message.ChattingMessageModel;
import cn.branonex.dratetia.model.message.ChattingSearchModel;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.widget.dialog.SearchDialog;

/**
 * The message tab's search (its search bar launches the search dialog with FragmentSearchMessage):
 * a typed keyword lists the stored chats holding it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSearchJobTest {

    @Rule
    public StandInRule standIn = new StandInRule().signedInWithProfile();

    @Test
    public void aTypedKeywordListsTheChatsHoldingIt() {
        // Answers the nickname lookup that search rows make for uid 2001.
        standIn.put("forum.example", "/user/byuid", "{\"code\":1,\"data\":{\"2001\":{\"uid\":\"2001\",\"nick\":\"老王\"}}}");
        ChattingDao store = AppInitializer.getSharedManager();
        // 2001 is followed, so these chats belong with the followed user's conversations.
        store.addFollowing("2001");
        String[] texts = {"周末去跑山吗", "明天下雨"};
        for (int i = 0; i < texts.length; i++) {
            ChattingMessageModel message = new ChattingMessageModel();
            message.setFrom_user_id("2001");
            message.setTo_user_id("1001");
            message.setType(0);
            message.setText(texts[i]);
            // Create times are a minute in the past and one millisecond apart, so the two messages
            // keep a fixed order.
            message.setCreate_time(System.currentTimeMillis() - 60000 + i);
            store.saveMessage(message, false);
        }

        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        // launch only starts an intent; the dialog is then built from that captured intent so it
        // receives the fragment and hint.
        SearchDialog.launch(tab, FragmentSearchMessage.newInstance(), "搜索");
        Intent started = shadowOf(tab).getNextStartedActivity();
        SearchDialog search = Robolectric.buildActivity(SearchDialog.class, started).setup().get();
        ((EditText) search.findViewById(R.id.edit)).setText("跑山");
        ListView list = search.findViewById(2131298769);
        StandInRule.until(() -> list.getAdapter().getCount() > 0);
        ListAdapter rows = list.getAdapter();
        boolean found = false;
        // Each row is scanned for a ChattingSearchModel of user 2001, since the list can hold rows
        // of other types; the failure message reports the row count.
        for (int i = 0; i < rows.getCount(); i++) {
            Object item = rows.getItem(i);
            if (item instanceof ChattingSearchModel && "2001".equals(((ChattingSearchModel) item).getUserId())) {
                found = true;
            }
        }
        assertTrue("rows: " + rows.getCount(), found);
    }
}
