/*
 * Checks that parsing a reply whose task_info is complete starts the task dialog while TipService
 * exists, and that the dialog shows the task and claims its gold. Nothing calls the service
 * directly: the test creates it, parses with Gson, waits for an activity started on the
 * application, and builds the dialog from that intent.
 */
package cn.branonex.dratetia.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.JsonBaseResultWithTask;
import cn.branonex.dratetia.service.TipService;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * A reply that carries a finished task, read while the home screen's tip service runs: the task
 * dialog opens over the app, shows the task and claims its reward at task/set_gold.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskDialogJobTest {

    @Rule
    public StandInRule backend = new StandInRule();

    @Test
    public void aFinishedTaskInAReplyOpensTheDialogAndClaimsTheReward() {
        backend.put("forum.example", "/task/set_gold", "{\"code\":1}");
        Application app = RuntimeEnvironment.getApplication();
        // Created before the parse, since the dialog is expected to open only while the service
        // runs.
        Robolectric.buildService(TipService.class).create();

        // The parse result is thrown away: reading a task_info with complate 1 is itself what
        // leads to the started activity.
        new Gson().fromJson("{\"code\":1,\"data\":{\"task_info\":{\"task_id\":12,\"son_task_id\":3,"
                + "\"name\":\"首次发帖\",\"complate\":1,\"gold\":20,\"task_time\":99}}}", JsonBaseResultWithTask.class);
        StandInRule.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        TaskDialogActivity dialog = Robolectric.buildActivity(TaskDialogActivity.class, started).setup().get();

        assertEquals("首次发帖", ((TextView) dialog.findViewById(R.id.task_title)).getText().toString());
        assertEquals("20", ((TextView) dialog.findViewById(R.id.task_gold)).getText().toString());
        assertEquals("前往商城", ((TextView) dialog.findViewById(R.id.to_shop)).getText().toString());
        // The claim is sent with task_id 12, not son_task_id 3.
        assertEquals("12", backend.await("/task/set_gold").queryParameter("task_id"));
    }
}
