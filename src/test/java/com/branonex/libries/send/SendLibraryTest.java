/*
 * Exercises the send library's draft store and its topic sender against a server that each test
 * starts in a temporary folder. The draft test writes drafts with pictures and extra data through
 * DraftDb and reads them back by forum and kind, by state and by user. It also follows a picture
 * from a local path to an uploaded url. The send tests run SendTopicTask with an Outcome that
 * records its callbacks in order, and waitFor pumps the main looper until onFinish. They check
 * that the picture is uploaded before the post, what fields the post carries, and that a refusal
 * or a missing file fails with its reason.
 */
package com.branonex.libries.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.branonex.libries.send.courier.CourierHub;
import com.branonex.libries.send.db.DraftDb;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.branonex.libries.send.model.callback.FailModel;
import com.branonex.libries.send.model.callback.SuccessModel;
import com.branonex.libries.send.service.SendTopicTask;
import com.branonex.libries.send.service.callback.SendCallback;
import com.dratetia.support.cldata.CLData;

import cn.branonex.dratetia.model.forum.TopicImageModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.StandInServer;

/** The send library: drafts kept and given back, and a post sent to the forum. */
@RunWith(RobolectricTestRunner.class)
public class SendLibraryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    private Application app;
    private DraftDb db;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, so lastRequest and requests see only this test's traffic;
        // tearDown closes it.
        server = StandInServer.start(tmp.newFolder("backend")).install();
        CLData.setEnvironment(CLData.ENV_RELEASE);
        app = RuntimeEnvironment.getApplication();
        db = CourierHub.getDraftDb(app);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Every draft belongs to user 7 and is stamped with the current time; the forum name is built
     * from the id, so fid 12 gives 车友会12.
     */
    private ForumDraftModel draft(String fid, int type, int state, String content) {
        ForumDraftModel model = new ForumDraftModel();
        model.setUid("7");
        model.setFid(fid);
        model.setForumName("车友会" + fid);
        model.setType(type);
        model.setState(state);
        model.setContent(content);
        model.setCtime(System.currentTimeMillis());
        return model;
    }

    @Test
    public void draftsAreKeptAndGivenBackWithTheirPictures() {
        ForumDraftModel old = draft("12", 1, 16, "old");
        // A ctime of 1000 makes this draft older than the one saved next, so a pick of the newest
        // draft returns kept.
        old.setCtime(1000);
        db.insertDraft(old);
        ForumDraftModel kept = draft("12", 1, 16, "再写一点");
        kept.setAtFriendJson("{\"Li\":\"3\"}");
        kept.getExtra().setRankTexts(Arrays.asList("A", "B"));
        int id = db.insertDraft(kept);
        db.saveImages(Arrays.asList(new TopicImageModel("/sdcard/a.jpg", "front"),
                new TopicImageModel("http://img.example/b.jpg", null)), id);
        // This state-1 draft is the one getDraftByState(1) returns further down, and it is not
        // what findDraft returns for forum 12.
        db.insertDraft(draft("12", 1, 1, "queued"));
        db.insertDraft(draft("99", 1, 16, "other forum"));

        // The editor gets the newest draft being edited for its forum and kinds, with its extra.
        ForumDraftModel back = db.findDraft(new int[]{1}, "12");
        assertEquals(id, back.getId());
        assertEquals("再写一点", back.getContent());
        assertEquals("{\"Li\":\"3\"}", back.getAt_friend());
        assertEquals(Arrays.asList("A", "B"), back.getExtra().getRankTexts());
        List<ForumDraftModel.Image> images = db.getImages(id);
        assertEquals("/sdcard/a.jpg", images.get(0).getPath());
        assertEquals("front", images.get(0).getDescription());
        // An online picture needs no upload, so the local one is next.
        assertEquals(images.get(0).getImageId(), db.getNextImage(id).getImageId());
        // Once the local picture has a url as well, no picture is left to upload and getNextImage
        // gives null.
        db.updateImage(images.get(0).getImageId(), "http://img.example/a.jpg", 1);
        assertNull(db.getNextImage(id));
        assertEquals("http://img.example/a.jpg", db.getTopicImages(id).get(0).getUrl());

        // The submit service takes the queued draft; the user's draft box lists all four.
        assertEquals("queued", db.getDraftByState(1).getContent());
        // Both argument orders of queryDrafts are used; either way the result covers drafts from
        // both forums.
        assertEquals(4, db.queryDrafts("7", -1).size());
        assertEquals(1, db.queryDrafts(-1, "7").stream().filter(m -> "99".equals(m.getFid())).count());

        // Deleting the draft removes its pictures too, as the empty image list shows.
        db.deleteDraft(id);
        assertNull(db.getDraft(id));
        assertTrue(db.getImages(id).isEmpty());
    }

    /**
     * Records each callback name in call order, plus the last success or fail model, so a test can
     * check both the sequence and the reply.
     */
    private static final class Outcome implements SendCallback<SuccessModel> {
        final List<String> calls = new ArrayList<>();
        SuccessModel success;
        FailModel fail;

        @Override
        public void onStart(ForumDraftModel draftModel) {
            calls.add("start");
        }

        @Override
        public void onFail(FailModel model) {
            fail = model;
            calls.add("fail");
        }

        @Override
        public void onSuccess(SuccessModel model) {
            success = model;
            calls.add("success");
        }

        @Override
        public void onFinish() {
            calls.add("finish");
        }
    }

    /**
     * Callbacks posted to the main looper run only when it is idled here. The loop polls every 10
     * ms and gives up after 5 seconds without failing, so a missing finish shows up in the
     * caller's assertions.
     */
    private static void waitFor(Outcome outcome) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!outcome.calls.contains("finish") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void aTopicIsSentWithItsPictureUploadedFirst() throws Exception {
        File photo = tmp.newFile("a.jpg");
        // Three bytes give the upload a file that exists and has content.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        server.put("file.example", "/upload", "{\"code\":0,\"data\":{\"file\":\"http://img.example/a.jpg\"}}");
        // A code of 1 is the answer the send test takes as success; the next test's code of 0 with
        // a message is taken as a refusal.
        server.put("forum.api.example", "/topic/send", "{\"code\":1,\"msg\":\"\",\"data\":{\"topic\":{\"tid\":\"501\",\"fid\":\"12\"}}}");
        ForumDraftModel model = draft("12", 1, 16, "今天洗车");
        model.setTitle("洗车");
        int id = db.insertDraft(model);
        db.saveImages(Collections.singletonList(new TopicImageModel(photo.getAbsolutePath(), "车头")), id);

        SendTopicTask task = new SendTopicTask(app);
        // A params provider adds a field to the post; pub=1 must appear among the post's form
        // fields.
        task.addParamsProvider((draft, params) -> params.put("pub", "1"));
        Outcome outcome = new Outcome();
        task.send(model, outcome);
        waitFor(outcome);

        assertEquals(Arrays.asList("start", "success", "finish"), outcome.calls);
        assertEquals("501", outcome.success.getObject().getAsJsonObject("topic").get("tid").getAsString());
        assertNotNull(server.lastRequest("/upload"));
        StandInServer.RecordedRequest sent = server.lastRequest("/topic/send");
        assertEquals("12", sent.formField("fid"));
        assertEquals("洗车", sent.formField("title"));
        assertEquals("今天洗车", sent.formField("content"));
        assertEquals("1", sent.formField("pub"));
        // The picture goes to the post as a JSON array holding the uploaded url and the picture's
        // description.
        assertEquals("[{\"url\":\"http://img.example/a.jpg\",\"description\":\"车头\"}]", sent.formField("img"));
        // The uploaded picture keeps its url, so a second try does not upload it again.
        assertNull(db.getNextImage(id));
    }

    /** The requests a send makes, its uploads and its post (the app's start asks other hosts meanwhile). */
    private long sendRequests() {
        // Counts only requests to the upload and forum hosts, so traffic to other hosts cannot
        // change the count.
        return server.requests().stream().filter(r -> r.host.equals("file.example") || r.host.equals("forum.api.example")).count();
    }

    @Test
    public void aRefusalOrAMissingFileIsAFailureWithItsReason() throws Exception {
        server.put("forum.api.example", "/topic/send", "{\"code\":0,\"msg\":\"发帖太频繁\"}");
        Outcome refused = new Outcome();
        new SendTopicTask(app).send(draft("12", 1, 16, "hi"), refused);
        waitFor(refused);
        assertEquals(Arrays.asList("start", "fail", "finish"), refused.calls);
        assertEquals("发帖太频繁", refused.fail.getMsg());

        ForumDraftModel withGone = draft("12", 1, 16, "hi");
        // The voice file does not exist, so the send must fail before any request.
        withGone.setVoicePath(new File(tmp.getRoot(), "gone.amr").getAbsolutePath());
        withGone.setVoiceLength(4);
        long before = sendRequests();
        Outcome missing = new Outcome();
        new SendTopicTask(app).send(withGone, missing);
        waitFor(missing);
        assertEquals("文件不存在", missing.fail.getMsg());
        // An unchanged count shows the missing file stopped the send before any upload or post.
        assertEquals(before, sendRequests());
    }
}
