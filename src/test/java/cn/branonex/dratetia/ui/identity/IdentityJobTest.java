/*
 * Drives the identity screens under Robolectric against canned backend answers, each registered by
 * path with the rule before the screen that asks for it is built. Each flow starts a plain caller
 * activity and calls the screen's static start(), then builds the captured intent into the real
 * activity, so the extras travel the same way they do in the app. Results come back either through
 * the shadow's result code and intent or by feeding receiveResult into the waiting activity. Any
 * assertion on fetched data comes after an await, until or settle call on the rule. pickPhoto is
 * the shared path through the photo dialog that hands a chosen path back to the form.
 */
package cn.branonex.dratetia.ui.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.identity.IdentityCategoryModel;
import cn.branonex.dratetia.model.identity.IdentityModel;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.ui.UsableViews;

/**
 * Setting one's identity, as the "identity" link opens it: the categories come from the backend,
 * a category opens its identities, and the tapped identity goes back to the setting screen. Its
 * manage button lists one's identities with their verification state; one open to verification
 * opens the application form and, once applied, shows as pending.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentityJobTest {

    /**
     * Host that every put in this class registers its answers under.
     */
    private static final String HOST = "forum.example";

    /**
     * JUnit builds a new test-class instance for each test, so this rule and the answers put on it
     * do not carry from one test to the next.
     */
    @Rule
    public StandInRule standIn = new StandInRule().signedIn();

    /**
     * Used only to reach a cache directory for the local photo file in the upload test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void categoryOpensItsIdentitiesAndTheChosenOneComesBack() {
        // An empty list of the user's own identities, so the category container's child count
        // depends only on the category answer below.
        standIn.put(HOST, "/user/user_identity", "{\"code\":1,\"data\":[]}");
        // Three categories, and the middle one has if_hide 1; the screen is expected to drop it,
        // which leaves two rows and one divider.
        standIn.put(HOST, "/identity/identity_cate", "{\"code\":1,\"data\":["
                + "{\"id\":\"7\",\"name\":\"职业\",\"if_hide\":0},{\"id\":\"8\",\"name\":\"隐藏的\",\"if_hide\":1},"
                + "{\"id\":\"9\",\"name\":\"爱好\",\"if_hide\":0}]}");
        // The same two identities are served for any category; which category was asked for is
        // checked later through the cate_id parameter.
        standIn.put(HOST, "/identity/identity_list", "{\"code\":1,\"data\":{\"identity\":["
                + "{\"id\":\"71\",\"name\":\"医生\"},{\"id\":\"72\",\"name\":\"教师\"}]}}");
        // The caller exists only to capture the intent that start() builds; 1000 is the request
        // code it is started with.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SetIdentityActivity.start(caller, 1000);
        SetIdentityActivity screen = Robolectric.buildActivity(SetIdentityActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        // Waiting for the category request first means the poll below is timed against an answer
        // that has been sent.
        standIn.await("/identity/identity_cate");
        LinearLayout categories = screen.findViewById(R.id.identity_category_container);
        StandInRule.until(() -> categories.getChildCount() > 0);
        // two shown categories with a divider between them; the hidden one is left out
        assertEquals(3, categories.getChildCount());
        // Child 0 is 职业, child 1 is the divider, and child 2 is 爱好, the second category that is
        // shown.
        assertEquals("爱好", ((TextView) categories.getChildAt(2).findViewById(R.id.category_title_textView)).getText().toString());

        UsableViews.shot(screen, "identity");
        // Tapping 职业 (id 7) must start the identity list for a result, which is why the next line
        // reads a for-result start.
        UsableViews.tap(categories.getChildAt(0));
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(next);
        IdentityListByCateActivity list = Robolectric.buildActivity(IdentityListByCateActivity.class, next.intent).setup().get();
        // cate_id 7 shows that the tapped category's id travelled through the intent into the
        // list's request.
        assertEquals("7", standIn.await("/identity/identity_list").queryParameter("cate_id"));
        ListView rows = list.findViewById(R.id.cy_identity_search_result);
        StandInRule.until(() -> StandInRule.rows(rows).getCount() == 2);

        // Row 1 is 教师; in result mode, a tap finishes the list with RESULT_OK and the identity
        // parcelled under result_identity.
        UsableViews.tapRow(rows, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        IdentityModel chosen = shadowOf(list).getResultIntent().getParcelableExtra("result_identity");
        assertEquals("教师", chosen.getName());
    }

    /**
     * Twenty identities together with a pos value mark a category that has more pages; the list
     * puts one 全部 entry ahead of them, for 21 rows.
     */
    @Test
    public void theAllEntryHeadsTheFirstPageOfACategoryWithMorePages() {
        // Builds entries with ids 701 to 720 and names 身份1 to 身份20; the comma goes only before
        // entries after the first, so the JSON array stays valid.
        StringBuilder page = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            page.append(i > 1 ? "," : "").append("{\"id\":\"").append(700 + i).append("\",\"name\":\"身份").append(i).append("\"}");
        }
        standIn.put(HOST, "/identity/identity_list", "{\"code\":1,\"data\":{\"pos\":\"p2\",\"identity\":[" + page + "]}}");
        IdentityCategoryModel category = new IdentityCategoryModel();
        category.setId("7");
        category.setName("职业");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the list straight from a category model, skipping the setting screen.
        IdentityListByCateActivity.start(caller, category, SetIdentityActivity.TYPE_RESULT, 100);
        IdentityListByCateActivity list = Robolectric.buildActivity(IdentityListByCateActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();

        ListView rows = list.findViewById(R.id.cy_identity_search_result);
        StandInRule.until(() -> StandInRule.rows(rows).getCount() == 21);
        assertEquals(21, StandInRule.rows(rows).getCount());
        // getView with a null convertView inflates row 0 fresh, so its text is read without any
        // scrolling.
        assertEquals("全部", ((TextView) StandInRule.rows(rows).getView(0, null, rows)
                .findViewById(R.id.identity_search_name)).getText().toString());
    }

    @Test
    public void manageListsMyIdentitiesAndAnAppliedOneTurnsPending() {
        // Identity 71 has if_can_auth 1 and a tip, and 72 has if_can_auth 0, so exactly one row
        // should offer 申请认证 and one should read 不支持认证.
        standIn.put(HOST, "/user/user_identity", "{\"code\":1,\"data\":["
                + "{\"id\":\"71\",\"name\":\"医生\",\"tip\":\"请上传执业证\",\"if_can_auth\":1,\"auth_status\":2},"
                + "{\"id\":\"72\",\"name\":\"车手\",\"if_can_auth\":0}]}");
        // No categories, so the setting screen loads nothing beyond what the manage flow needs.
        standIn.put(HOST, "/identity/identity_cate", "{\"code\":1,\"data\":[]}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SetIdentityActivity.start(caller, 1000);
        SetIdentityActivity screen = Robolectric.buildActivity(SetIdentityActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // The manage button starts the status list as a plain start, not for a result.
        UsableViews.tap(screen.findViewById(R.id.manage));
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(IdentityStatusListActivity.class.getName(), started.getComponent().getClassName());

        IdentityStatusListActivity list = Robolectric.buildActivity(IdentityStatusListActivity.class, started).setup().get();
        ViewGroup rows = list.findViewById(R.id.cy_ll_content);
        StandInRule.until(() -> rows.getChildCount() >= 4);
        ArrayList<View> apply = new ArrayList<>();
        // findViewsWithText with FIND_VIEWS_WITH_TEXT collects each view whose text contains the
        // given string.
        rows.findViewsWithText(apply, "申请认证", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, apply.size());
        ArrayList<View> unsupported = new ArrayList<>();
        rows.findViewsWithText(unsupported, "不支持认证", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, unsupported.size());

        // The label's parent is the tapped row, and tapping it starts the application form for a
        // result.
        UsableViews.tap((View) apply.get(0).getParent());
        ShadowActivity.IntentForResult submit = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(IdentitySubmitActivity.class.getName(), submit.intent.getComponent().getClassName());
        IdentitySubmitActivity form = Robolectric.buildActivity(IdentitySubmitActivity.class, submit.intent).setup().get();
        // The tip from the user's identity answer reaches the form's hint through the intent
        // extras.
        assertEquals("请上传执业证", ((TextView) form.findViewById(R.id.hint)).getText().toString());

        // the form's answer once the application went through
        shadowOf(list).receiveResult(submit.intent, Activity.RESULT_OK, new Intent().putExtra("tag_identity_id", "71"));
        // The same label view now reads 申请中, so the list updates that row in place from
        // tag_identity_id 71 and does not rebuild it.
        assertEquals("申请中", ((TextView) apply.get(0)).getText().toString());
    }

    @Test
    public void aRefusedApplicationSentAgainWithOtherPhotosSendsTheNewPhotos() {
        // code 0 with a message is a refused application, so the form stays open for a second
        // send.
        standIn.put(HOST, "/identity/apply_auth", "{\"code\":0,\"msg\":\"照片不清楚\"}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Arguments are the identity id, the hint text and the request code.
        IdentitySubmitActivity.start(caller, "71", "请上传执业证", 100);
        IdentitySubmitActivity form = Robolectric.buildActivity(IdentitySubmitActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        // The description is set on its own screen and comes back as identity_desc, before any
        // send.
        UsableViews.tap(form.findViewById(R.id.layout_desc));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("identity_desc", "执业医师"));
        pickPhoto(form, "http://img.example/a.jpg");
        // Menu item id 1 is the send action on the form's toolbar.
        form.getToolbar2().getMenu().performIdentifierAction(1, 0);
        // The first send carries the first picked photo in its pics form field.
        assertEquals("http://img.example/a.jpg", standIn.await("/identity/apply_auth").formField("pics"));
        // Lets the refusal's handling finish before a new photo is picked.
        StandInRule.settle();

        // refused: the user picks another photo in place of the first and sends again
        pickPhoto(form, "http://img.example/b.jpg");
        form.getToolbar2().getMenu().performIdentifierAction(1, 0);
        // Counting the recorded apply_auth requests tells the second send apart from the first,
        // since both go to the same path.
        StandInRule.until(() -> standIn.server.requests().stream().filter(r -> r.path.endsWith("/identity/apply_auth")).count() == 2);
        // The latest send must carry only b.jpg; a pics value still holding a.jpg would fail here.
        assertEquals("http://img.example/b.jpg", standIn.server.lastRequest("/identity/apply_auth").formField("pics"));
    }

    @Test
    public void aPhotoUploadTheServerAnswersWithAnErrorStatusShowsTheNetworkError() throws Exception {
        // upload_id.php has no answer here, so the stand-in answers it with status 404
        java.io.File photo = new java.io.File(app.getCacheDir(), "licence.jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[] {1, 2, 3});
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        IdentitySubmitActivity.start(caller, "71", "请上传执业证", 100);
        IdentitySubmitActivity form = Robolectric.buildActivity(IdentitySubmitActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        UsableViews.tap(form.findViewById(R.id.layout_desc));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("identity_desc", "执业医师"));
        // A local path, unlike the URLs in the test above, makes the form upload the photo before
        // it applies.
        pickPhoto(form, photo.getPath());
        form.getToolbar2().getMenu().performIdentifierAction(1, 0);
        standIn.await("/upload_id.php");
        StandInRule.settle();
        // The upload's error status must surface as a dialog with the network-error text.
        assertNotNull(UsableViews.text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "网络异常，请稍后重试"));
    }

    /**
     * Taps add_photo, then the option at index 1 of the dialog's button box, which starts a picker
     * for a result, and answers that picker with the single path under tag_imgs_normal_list. The
     * box is laid out before the tap so its child can be tapped as it would be on screen.
     */
    private static void pickPhoto(IdentitySubmitActivity form, String path) {
        UsableViews.tap(form.findViewById(R.id.add_photo));
        ViewGroup options = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_box);
        UsableViews.layOut(options);
        UsableViews.tap(options.getChildAt(1));
        ArrayList<String> picked = new ArrayList<>();
        picked.add(path);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("tag_imgs_normal_list", picked));
    }
}
