/*
 * Opens the feedback form through its courier route and checks, against StandInServer, what the
 * form submits, when it refuses to submit, how the category picker walks levels, and how the
 * records screen lists earlier feedback. Before each test, setUp serves the category tree from
 * CATEGORIES and registers the clfeedback courier module. openForm asks the courier client to
 * start the form, then builds the activity from the intent that was captured, so the form tests go
 * through the real route. await pumps the main looper until a condition holds or five seconds
 * pass; this is how the tests wait for server answers.
 */
package com.dratetia.module.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.module.feedback.model.FeedbackTypeModel;
import com.dratetia.support.cldata.CLData;
import com.dratetia.support.courier.ClfeedbackCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StandInServer;

/**
 * The feedback form as the app opens it (courier route clfeedback/fillFeedback) against the
 * stand-in feedback service: what it sends, what it refuses, and the category picker's levels.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * The category, submit and records paths are all registered under this host.
     */
    private static final String HOST = "feedback.api.example";
    /**
     * There are two top-level categories: App (1), a branch with the leaves Crash (12) and Slow
     * (13), and Other (2), a leaf. The form tests pass a leaf id as the type.
     */
    private static final String CATEGORIES = "[{\"id\":\"1\",\"name\":\"App\",\"subCategories\":["
            + "{\"id\":\"12\",\"name\":\"Crash\"},{\"id\":\"13\",\"name\":\"Slow\"}]},"
            + "{\"id\":\"2\",\"name\":\"Other\"}]";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    /**
     * The same Application serves courier init, activity starts and string lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(tmp.newFolder("backend")).install();
        CLData.setEnvironment(CLData.ENV_RELEASE);
        // Categories are served in every test; the submit test waits for the form to show the name
        // Crash for type 12.
        server.put(HOST, "/feedback/categories", "{\"code\":1,\"msg\":\"\",\"data\":" + CATEGORIES + "}");
        // The courier must know the clfeedback module before openForm asks it for
        // ClfeedbackCourierClient.
        CourierManager.getInstance().init(app, new String[]{"clfeedback"});
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // The loop ends when done is true or five seconds pass. A timeout does not fail here, so
        // the caller's own assertions report what went wrong.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs anything posted by the step that made done true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FillFeedbackActivity openForm(String type, String content) {
        // The last argument is the value the submit test expects back in the extra form field.
        CourierManager.getInstance().getClient(ClfeedbackCourierClient.class)
                .enterFillFeedbackActivity(app, type, content, "topic:7");
        // Starting through the courier only records the intent on the application. Building the
        // activity from that intent means the form reads the extras the route put there.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FillFeedbackActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(FillFeedbackActivity.class, intent).setup().get();
    }

    @Test
    public void formOpensFromItsRouteAndSendsWhatWasFilledIn() throws Exception {
        server.put(HOST, "/feedback/submit", "{\"code\":1,\"msg\":\"\"}");
        FillFeedbackActivity form = openForm("12", "It closes on start");
        TextView category = form.findViewById(R.id.clfb_category_tv);
        // The label shows Crash only after the category list arrives. contentEquals compares the
        // CharSequence without first converting it to a String.
        await(() -> "Crash".contentEquals(category.getText()));
        assertEquals("Crash", category.getText().toString());
        assertEquals("It closes on start", ((EditText) form.findViewById(R.id.clfb_content_et)).getText().toString());

        ((EditText) form.findViewById(R.id.clfb_contact_et)).setText("13800000000");
        // After code 1 from the submit path the form finishes, which the test waits for.
        form.findViewById(R.id.clfb_submit_btn).performClick();
        await(form::isFinishing);

        assertTrue(form.isFinishing());
        // formField reads the fields the form posted in its latest request to this path.
        StandInServer.RecordedRequest sent = server.lastRequest("/feedback/submit");
        assertEquals("12", sent.formField("type"));
        assertEquals("It closes on start", sent.formField("content"));
        assertEquals("13800000000", sent.formField("contact"));
        assertEquals("topic:7", sent.formField("extra"));
    }

    @Test
    public void formRefusesWithoutCategoryOrTextAndStaysWhenTheServiceRefuses() throws Exception {
        // A null type leaves no category chosen, so submit stops with the pick-category toast.
        FillFeedbackActivity noCategory = openForm(null, "text");
        noCategory.submit();
        assertEquals(app.getString(R.string.clfb_pick_category), ShadowToast.getTextOfLatestToast());

        // Content made only of spaces counts as empty, and the enter-content toast is expected.
        FillFeedbackActivity noText = openForm("2", "   ");
        noText.submit();
        assertEquals(app.getString(R.string.clfb_enter_content), ShadowToast.getTextOfLatestToast());
        // Neither refusal reached the server, so no submit request has been recorded.
        assertNull(server.lastRequest("/feedback/submit"));

        // With a code other than 1, the form shows msg as a toast, stays open and enables submit
        // again.
        server.put(HOST, "/feedback/submit", "{\"code\":0,\"msg\":\"Too often\"}");
        ((EditText) noText.findViewById(R.id.clfb_content_et)).setText("Slow list");
        noText.submit();
        // The toast comes only after the server answers, so the test waits for it.
        await(() -> "Too often".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Too often", ShadowToast.getTextOfLatestToast());
        assertFalse(noText.isFinishing());
        assertTrue(noText.findViewById(R.id.clfb_submit_btn).isEnabled());
    }

    @Test
    public void pickerOpensSubLevelsAndHandsThePickedLeafBackThroughThem() {
        List<FeedbackTypeModel> categories =
                new Gson().fromJson(CATEGORIES, new TypeToken<List<FeedbackTypeModel>>() { }.getType());
        Activity form = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments are the category list, the id picked earlier (13) and null for the last
        // one.
        FeedbackIssueCategoriesActivity top = Robolectric.buildActivity(FeedbackIssueCategoriesActivity.class,
                FeedbackIssueCategoriesActivity.intent(form, categories, "13", null)).setup().get();
        RecyclerView list = top.findViewById(R.id.clfb_categories_rv);
        // RecyclerView creates no view holders until it is measured and laid out. Without these
        // calls, findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);

        // "App" has sub-categories: it opens the next level instead of answering
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fb_issue_category_rl).performClick();
        assertFalse(top.isFinishing());
        // The branch is started for a result, so the sub-level's answer comes back to this
        // activity. Its title extra is the branch name.
        Intent next = shadowOf(top).getNextStartedActivityForResult().intent;
        assertEquals("App", next.getStringExtra(FeedbackIssueCategoriesActivity.EXTRA_TITLE));

        FeedbackIssueCategoriesActivity sub =
                Robolectric.buildActivity(FeedbackIssueCategoriesActivity.class, next).setup().get();
        RecyclerView subList = sub.findViewById(R.id.clfb_categories_rv);
        subList.measure(0, 0);
        subList.layout(0, 0, 720, 1280);
        // the category picked before is marked
        assertEquals(android.view.View.VISIBLE, subList.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.fb_issue_category_selector).getVisibility());
        // Clicking the leaf Crash should finish this level with RESULT_OK and the picked category.
        subList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fb_issue_category_rl).performClick();

        assertTrue(sub.isFinishing());
        Intent picked = shadowOf(sub).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(sub).getResultCode());
        // Robolectric does not pass results between activities, so the sub-level's result is
        // handed to the top level here. The top level then finishes with the same leaf, passing it
        // one level up.
        shadowOf(top).receiveResult(next, Activity.RESULT_OK, picked);
        assertTrue(top.isFinishing());
        FeedbackTypeModel leaf = (FeedbackTypeModel) shadowOf(top).getResultIntent()
                .getSerializableExtra(FeedbackIssueCategoriesActivity.EXTRA_CATEGORY);
        assertEquals("12", leaf.getId());
    }

    @Test
    public void theFormsMenuOpensTheRecordsWithTheFeedbackSentBefore() throws Exception {
        server.put(HOST, "/feedback/records", "{\"code\":1,\"msg\":\"\",\"data\":[{\"type\":1,\"userName\":\"Driver\","
                + "\"categoryDesc\":\"App\",\"content\":\"The map is blank\",\"cTime\":1700000000}]}");
        FillFeedbackActivity form = openForm("12", "");
        // The click goes to the action view of the first menu item, because the toolbar's first
        // item is that view.
        form.getToolbar().getMenu().getItem(0).getActionView().performClick();
        Intent intent = shadowOf(form).getNextStartedActivity();
        assertEquals(FeedbackRecordsActivity.class.getName(), intent.getComponent().getClassName());

        FeedbackRecordsActivity records = Robolectric.buildActivity(FeedbackRecordsActivity.class, intent).setup().get();
        RecyclerView list = records.findViewById(R.id.clfb_records_rv);
        // Records arrive from the server later, so the test waits for items before laying out,
        // which ensures a holder exists.
        await(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        assertEquals("The map is blank", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.fb_record_content_tv)).getText().toString());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aRecordTooLongForFiveLinesOnADenseScreenOffersToExpand() throws Exception {
        // Ten copies of a 14-character sentence make 140 characters. On an xhdpi screen with a
        // 640-pixel-wide list, the test expects that to need more than five lines, so the expand
        // control shows and the text stays capped at 5.
        String text = String.join("", java.util.Collections.nCopies(10, "Map is blank. "));
        server.put(HOST, "/feedback/records", "{\"code\":1,\"msg\":\"\",\"data\":[{\"type\":1,\"userName\":\"Driver\","
                + "\"categoryDesc\":\"App\",\"content\":\"" + text + "\",\"cTime\":1700000000}]}");
        FillFeedbackActivity form = openForm("12", "");
        form.getToolbar().getMenu().getItem(0).getActionView().performClick();
        FeedbackRecordsActivity records = Robolectric.buildActivity(FeedbackRecordsActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        RecyclerView list = records.findViewById(R.id.clfb_records_rv);
        await(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        // The width here is 640, narrower than the 720 used in the other layouts.
        list.layout(0, 0, 640, 1280);
        android.view.View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.clfb_content_expandTv).getVisibility());
        assertEquals(5, ((TextView) row.findViewById(R.id.fb_record_content_tv)).getMaxLines());
    }
}
