/*
 * Puts two friends with the same nick into AtForumEditText and checks both the visible text and
 * the uid-to-mention JSON from getAtFriend.
 */
package cn.branonex.dratetia.ui.forum.widget.text;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import cn.branonex.dratetia.model.UserInfo;

/** Mentions go into the box as "@nick " texts, and two friends with one nick are told apart. */
@RunWith(RobolectricTestRunner.class)
public class AtForumEditTextTest {

    @Test
    public void twoFriendsWithOneNickAreMentionedApart() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AtForumEditText box = new AtForumEditText(host);
        box.insertAtFriend(friend("11", "Bob"));
        box.insertAtFriend(friend("22", "Bob"));

        // The second Bob gets the suffix 1 so each mention is distinct, and each mention ends in a
        // space.
        assertEquals("@Bob @Bob1 ", box.getText().toString());
        // getAtFriend returns JSON mapping each uid to its exact mention text. Gson parses it to
        // check that each uid keeps its own mention.
        Map<String, String> sent = new Gson().fromJson(box.getAtFriend(), new TypeToken<Map<String, String>>() { }.getType());
        assertEquals("@Bob ", sent.get("11"));
        assertEquals("@Bob1 ", sent.get("22"));
    }

    private static UserInfo friend(String uid, String nick) {
        UserInfo info = new UserInfo();
        info.setUid(uid);
        info.setNick(nick);
        return info;
    }
}
