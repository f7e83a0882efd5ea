/*
 * Exercises the person center, its edit screen and the single-field update form against answers
 * the rule serves per path. Navigation is followed by reading each started intent from the shadow
 * and building the next activity from it, so every screen gets exactly the extras the previous one
 * put in. The email and remark forms are started directly with type 2 and 5 and send through
 * /task/complete and /user/friend_set_name. The wallpaper order goes to /user/update_photos. The
 * avatar path feeds the album and cropper results back into the edit screen and checks that the
 * uploaded temp path reaches /task/complete.
 */
package cn.branonex.dratetia.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import account.core.data.user.session.UserSession;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.friends.FansListActivity;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.setting.UpdateUserInfoActivity;

/**
 * Another user's profile page, opened through its link (user/center/uid): it loads that user's card from the
 * backend, shows name, sign, counts and the follow button, and its fans count opens that user's fans
 * list. My own profile shows my card and its edit menu opens the edit screen, which shows the stored
 * nick and sign; a new nick goes to the backend and shows there, and a photo picked for the avatar
 * (from the options dialog, whose title takes the dialog's colour) is cropped, uploaded and sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    /**
     * Host of the user endpoints; uploaded images go to a separate host.
     */
    private static final String HOST = "forum.example";

    /**
     * Every test needs a session. The tests treat uid 1001 as the signed-in user's own id and 2001
     * as another user.
     */
    @Rule
    public StandInRule standIn = new StandInRule().signedIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void profileShowsTheUsersCardAndOpensTheirFans() {
        // follower_total and following_total arrive as strings and are shown unchanged;
        // is_following 0 is expected to give the follow label.
        standIn.put(HOST, "/user/user_center_info", "{\"code\":1,\"data\":{\"base_info\":{\"uid\":\"2001\","
                + "\"nick\":\"老王\",\"sign\":\"开车去西藏\",\"level\":5,\"follower_total\":\"12\","
                + "\"following_total\":\"3\",\"forums\":\"4\",\"is_following\":0}}}");
        // A plain Activity acts as the caller, so the router has a context whose started intents
        // can be read back.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // dispatch returns true when the link was handled; the uid in its path ends up in the
        // intent the person center is built from.
        assertTrue(cn.branonex.dratetia.utils.DeepLinkRouter.INSTANCE.dispatch(caller, Uri.parse("dratetia://user/center/2001")));
        Intent started = shadowOf(caller).getNextStartedActivity();
        PersonCenterActivity screen = Robolectric.buildActivity(PersonCenterActivity.class, started).setup().get();

        // The uid 2001 from the link reaching the request shows that the route carried it through.
        assertEquals("2001", standIn.await("/user/user_center_info").queryParameter("uid"));
        TextView name = screen.findViewById(R.id.name_tv);
        StandInRule.until(() -> "老王".contentEquals(name.getText()));

        assertEquals("老王", name.getText().toString());
        // The sign is shown after a label ending in a full-width colon.
        assertEquals("个性签名：开车去西藏", ((TextView) screen.findViewById(R.id.name_sign)).getText().toString());
        assertEquals("12", ((TextView) screen.findViewById(R.id.fans_count_tv)).getText().toString());
        assertEquals("3", ((TextView) screen.findViewById(R.id.attent_count_tv)).getText().toString());
        UsableViews.assertUsable(name);
        // assertUsable returns the view it checked, so its label can be read in the same
        // statement.
        assertEquals("关注", UsableViews.assertUsable((TextView) screen.findViewById(R.id.user_attention)).getText().toString());
        UsableViews.shot(screen, "profile-other");

        // The tap goes to the fans area rather than to the count text.
        UsableViews.tap(screen.findViewById(R.id.fans_layout));
        Intent fans = shadowOf(screen).getNextStartedActivity();
        assertNotNull(fans);
        assertEquals(FansListActivity.class.getName(), fans.getComponent().getClassName());
        // The fans list gets the viewed user's uid, not the signed-in one.
        assertEquals("2001", fans.getStringExtra("extra_uid"));
    }

    @Test
    public void anotherUsersProfileOffersAChatWithThem() {
        // Only nick, sign and follow state are served; the chat button is all this test uses.
        standIn.put(HOST, "/user/user_center_info", "{\"code\":1,\"data\":{\"base_info\":{\"uid\":\"2001\","
                + "\"nick\":\"老王\",\"sign\":\"开车去西藏\",\"is_following\":0}}}");
        // Started directly with extra_uid instead of through the link.
        PersonCenterActivity screen = Robolectric.buildActivity(PersonCenterActivity.class,
                new Intent(app, PersonCenterActivity.class).putExtra("extra_uid", "2001")).setup().get();
        TextView name = screen.findViewById(R.id.name_tv);
        // Waiting for the nick makes sure the answer is bound before the chat button is tapped.
        StandInRule.until(() -> "老王".contentEquals(name.getText()));

        UsableViews.tap(screen.findViewById(R.id.btn_personcenter_chat));
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals(cn.branonex.dratetia.ui.message.ChattingActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries the viewed uid under user_id, a different key from the profile's
        // extra_uid.
        assertEquals("2001", chat.getStringExtra("user_id"));
    }

    @Test
    public void myProfileOpensItsEditScreenWhichSendsANewNick() {
        // Three answers are served: the own center, the edit screen's base info, and the save of
        // the nick through /task/complete.
        standIn.put(HOST, "/user/user_center_info", "{\"code\":1,\"data\":{\"base_info\":{\"uid\":\"1001\","
                + "\"nick\":\"driver\",\"sign\":\"慢慢开\",\"follower_total\":\"7\",\"following_total\":\"2\",\"forums\":\"1\"}}}");
        standIn.put(HOST, "/user/user_center_base", "{\"code\":1,\"data\":{\"base_info\":{\"uid\":\"1001\","
                + "\"nick\":\"driver\",\"sign\":\"慢慢开\",\"sex\":\"1\",\"birthday\":\"0\",\"cartype\":\"0\"}}}");
        standIn.put(HOST, "/task/complete", "{\"code\":1}");
        PersonCenterActivity mine = Robolectric.buildActivity(PersonCenterActivity.class,
                new Intent(app, PersonCenterActivity.class).putExtra("extra_uid", "1001")).setup().get();
        TextView name = mine.findViewById(R.id.name_tv);
        StandInRule.until(() -> "driver".contentEquals(name.getText()));
        assertEquals("个性签名：慢慢开", UsableViews.assertUsable((TextView) mine.findViewById(R.id.name_sign)).getText().toString());
        assertEquals("7", UsableViews.assertUsable((TextView) mine.findViewById(R.id.fans_count_tv)).getText().toString());
        UsableViews.shot(mine, "profile-mine");

        // The edit entry is a toolbar item found by its text.
        UsableViews.tap(UsableViews.text(mine.findViewById(R.id.toolbar), "编辑资料"));
        Intent editing = shadowOf(mine).getNextStartedActivity();
        assertEquals(PersonInfoEditActivity.class.getName(), editing.getComponent().getClassName());
        PersonInfoEditActivity edit = Robolectric.buildActivity(PersonInfoEditActivity.class, editing).setup().get();
        // The edit screen asks /user/user_center_base with the signed-in uid.
        assertEquals("1001", standIn.await("/user/user_center_base").queryParameter("uid"));
        TextView nick = edit.findViewById(R.id.nick_txt);
        StandInRule.until(() -> "driver".contentEquals(nick.getText()));
        // The sign row is scrolled to before the usability check, since it may sit outside the
        // visible area.
        assertEquals("慢慢开", UsableViews.assertUsable(UsableViews.scrolledTo((TextView) edit.findViewById(R.id.sign_txt))).getText().toString());
        UsableViews.shot(edit, "profile-edit");

        UsableViews.tap(edit.findViewById(R.id.nick_item));
        Intent update = shadowOf(edit).getNextStartedActivity();
        assertEquals(UpdateUserInfoActivity.class.getName(), update.getComponent().getClassName());
        // The form is started with the current nick driver as its content.
        assertEquals("driver", update.getStringExtra("content"));
        UpdateUserInfoActivity form = Robolectric.buildActivity(UpdateUserInfoActivity.class, update).setup().get();
        UsableViews.type(form.findViewById(R.id.content_edit), "老司机");
        // Save is found by its text in the form's second toolbar.
        UsableViews.tap(UsableViews.text(form.getToolbar2(), "保存"));

        // The new nick goes to /task/complete as the nick query parameter.
        assertEquals("老司机", standIn.await("/task/complete").queryParameter("nick"));
        // The form finishes only after the save's answer is handled, hence the wait.
        StandInRule.until(form::isFinishing);
        assertTrue(form.isFinishing());
        // After the code 1 answer the new nick is stored in UserSession.
        assertEquals("老司机", UserSession.getNickname(app));
        // and the edit screen shows it
        StandInRule.until(() -> "老司机".contentEquals(nick.getText()));
        assertEquals("老司机", nick.getText().toString());
    }

    @Test
    public void aNewEmailIsSentToTheBackend() {
        standIn.put(HOST, "/task/complete", "{\"code\":1}");
        // Type 2 selects the email field, which is sent as the email query parameter.
        UpdateUserInfoActivity form = Robolectric.buildActivity(UpdateUserInfoActivity.class,
                new Intent(app, UpdateUserInfoActivity.class).putExtra("type", 2)).setup().get();
        UsableViews.type(form.findViewById(R.id.content_edit), "me@mail.example");
        UsableViews.tap(UsableViews.text(form.getToolbar2(), "保存"));
        assertEquals("me@mail.example", standIn.await("/task/complete").queryParameter("email"));
    }

    @Test
    public void aRemarkTheBackendDidNotSaveIsNotReportedAsSaved() {
        // no data for /user/friend_set_name: the stand-in answers 404
        Intent remark = new Intent(app, UpdateUserInfoActivity.class)
                .putExtra("userid", "2001").putExtra("content", "").putExtra("type", 5);
        // Type 5 with a userid selects that user's remark, sent to /user/friend_set_name as name.
        UpdateUserInfoActivity form = Robolectric.buildActivity(UpdateUserInfoActivity.class, remark).setup().get();
        UsableViews.type(form.findViewById(R.id.content_edit), "老王");
        UsableViews.tap(UsableViews.text(form.getToolbar2(), "保存"));
        assertEquals("老王", standIn.await("/user/friend_set_name").queryParameter("name"));
        // settle lets the 404 answer be handled before the form is finished by hand.
        StandInRule.settle();
        form.finish();
        // The unsaved remark leaves the form without an OK result, so finishing it gives
        // RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());
    }

    @Test
    public void aWallpaperMovedToALaterSlotIsSentInItsNewOrder() {
        // Three wallpapers in the order a, b, c.
        standIn.put(HOST, "/user/user_center_base", "{\"code\":1,\"data\":{\"base_info\":{\"uid\":\"1001\","
                + "\"nick\":\"driver\",\"sex\":\"1\",\"birthday\":\"0\",\"cartype\":\"0\"},\"wallpaper\":[\"a\",\"b\",\"c\"]}}");
        PersonInfoEditActivity edit = Robolectric.buildActivity(PersonInfoEditActivity.class,
                new Intent(app, PersonInfoEditActivity.class)).setup().get();
        // Waits for the base info to be bound, so the fragment holds the three wallpapers before
        // one is moved.
        StandInRule.until(() -> "driver".contentEquals(((TextView) edit.findViewById(R.id.nick_txt)).getText()));
        // the drag's drop of the first photo on the third slot
        ((PersonInfoEditFragment) edit.getSupportFragmentManager().findFragmentById(R.id.container)).onItemMoved(0, 2);
        // Moving index 0 to 2 takes a out and inserts it at the end: a,b,c becomes b,c,a, sent as
        // one comma-joined form field.
        assertEquals("b,c,a", standIn.await("/user/update_photos").formField("photos"));
    }

    @Test
    public void aNewAvatarPickedOnTheEditScreenIsUploadedAndSent() throws Exception {
        standIn.put(HOST, "/user/user_center_base", "{\"code\":1,\"data\":{\"base_info\":{\"uid\":\"1001\","
                + "\"nick\":\"driver\",\"sex\":\"1\",\"birthday\":\"0\",\"cartype\":\"0\"}}}");
        // The upload answers code 0 with a temp path, and that path is what the save must carry.
        standIn.put("images.example", "/upload3.php", "{\"code\":0,\"data\":{\"temp\":\"temp/a1.jpg\"}}");
        standIn.put(HOST, "/task/complete", "{\"code\":1}");
        PersonInfoEditActivity edit = Robolectric.buildActivity(PersonInfoEditActivity.class,
                new Intent(app, PersonInfoEditActivity.class)).setup().get();
        TextView nick = edit.findViewById(R.id.nick_txt);
        StandInRule.until(() -> "driver".contentEquals(nick.getText()));

        // the photo options (their title in the dialog's colour) open the album
        UsableViews.tap(edit.findViewById(R.id.avatar_item));
        // The options dialog opened by the avatar row is the latest dialog shown.
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options.isShowing());
        GridView choices = options.findViewById(R.id.dialog_btn_box);
        // The first grid choice must start an ACTION_PICK for result.
        UsableViews.tap(choices.getChildAt(0));
        ShadowActivity.IntentForResult album = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // A real 64 by 64 JPEG in the cache directory, so the later steps have a readable image
        // file.
        File picked = new File(edit.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returns the picked file's Uri as the album's result, after which the screen starts the
        // cropper for result.
        shadowOf(edit).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // the cropper writes the square it was asked for
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        // The output Uri the screen chose for the cropper; the test writes the picked image there
        // itself.
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(picked.toPath(), new File(cropped.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Returning OK with that output Uri makes the screen upload the file it named.
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));

        // The upload happens first, then the save with the returned temp path as avatar.
        assertNotNull(standIn.await("/upload3.php"));
        assertEquals("temp/a1.jpg", standIn.await("/task/complete").queryParameter("avatar"));
    }
}
