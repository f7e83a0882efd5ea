/*
 * Checks the captcha activity against a callback registered in CaptchaManager under a key. The
 * rule serves the image with a Set-Cookie header, the page is started with its hint, key and the
 * served URL, and the test waits until the page's cookie field is filled. A tap on ok with no text
 * must neither finish the page nor reach the callback. After text is entered, the same tap must
 * hand both cookie and answer to the callback and finish the page.
 */
package cn.branonex.dratetia.ui.popwindow.captcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The captcha page, started with its hint, its key and the image's URL: it loads the image and
 * keeps the cookie it came with; an empty answer keeps the page open, an answer goes with the
 * cookie to the callback under the page's key and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptchaJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anAnswerGoesWithTheImagesCookieToTheCallbackOfTheKey() throws Exception {
        standIn.put("captcha.example", "/image", "{}");
        // The cookie the page keeps comes only from this header; the body is an empty JSON object.
        standIn.server.putHeaders("captcha.example", "/image", "Set-Cookie: ImageCode=c123");
        // Array slots let the anonymous callback write back to the test: slot 0 holds the cookie
        // and slot 1 the answer. Both stay null until onSubmit runs.
        String[] answer = new String[2];
        // Registered under k1 before the page is built, because the page's key extra is k1 and
        // that key is how the answer reaches this callback.
        CaptchaManager.getInstance().put("k1", new CaptchaManager.Callback() {
            @Override
            public void onSubmit(String cookie, String captcha) {
                answer[0] = cookie;
                answer[1] = captcha;
            }

            @Override
            public void onCancel() {
            }
        });
        // The URL is the rule's server with the host as the first path segment, which matches the
        // host and path the image was registered under.
        Intent intent = new Intent(app, CommonCaptchaActivity.class).putExtra("hint", "请输入图中的字")
                .putExtra("key", "k1").putExtra("url", standIn.server.url() + "/captcha.example/image");
        CommonCaptchaActivity page = Robolectric.buildActivity(CommonCaptchaActivity.class, intent).setup().get();
        assertEquals("请输入图中的字", ((TextView) page.findViewById(R.id.hint)).getText().toString());
        standIn.await("/image");
        // Waiting for page.cookie keeps the submit from racing the image load, so the later check
        // on slot 0 holds.
        StandInRule.until(() -> page.cookie != null);

        UsableViews.tap(page.findViewById(R.id.ok));
        assertFalse(page.isFinishing());
        // Slot 1 still null shows that the empty tap never reached onSubmit.
        assertNull(answer[1]);

        ((EditText) page.findViewById(R.id.captcha_et)).setText("7K3F");
        UsableViews.tap(page.findViewById(R.id.ok));
        // Only the header's value after the name and equals sign is passed on: ImageCode=c123
        // gives c123.
        assertEquals("c123", answer[0]);
        assertEquals("7K3F", answer[1]);
        assertTrue(page.isFinishing());
    }
}
