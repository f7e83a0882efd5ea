package com.branonex.libries.send.courier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.branonex.libries.send.db.DraftDb;
import com.branonex.libries.send.model.callback.SuccessModel;
import com.branonex.libries.topic.event.ForumChangeEvent;
import com.branonex.libries.topic.event.SelectCarsEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Map;

/**
 * Where the send library meets the app: the app registers its pages (CourierSender), the upload
 * listener and its name and draft box (AppInfoProvider); the library's screens and tasks find the
 * draft database here, and the app's pickers hand a chosen forum or cars back through it.
 */
public class CourierHub {

    private static final CourierHub instance = new CourierHub();

    private Context context;
    private CourierSender sender;
    private UploadCallback uploadCallback;
    private AppInfoProvider appInfoProvider;

    public static CourierHub getInstance() {
        return instance;
    }

    /** The draft database (the form some screens use). */
    public static DraftDb getInstance(Context context) {
        return getDraftDb(context);
    }

    public static DraftDb getDraftDb(Context context) {
        Context app = context != null ? context : instance.context;
        return DraftDb.getInstance(app);
    }

    /** A forum was picked for the post being written. */
    public static void notifyForumSelected(String fid, String forumName) {
        EventBus.getDefault().post(new ForumChangeEvent(fid, forumName));
    }

    public static void selectForum(String fid, String forumName) {
        notifyForumSelected(fid, forumName);
    }

    /** Cars were picked for the post's vote (each a map of car_id, car_name, ...). */
    public static void onCarsSelected(List<Map<String, String>> cars) {
        EventBus.getDefault().post(new SelectCarsEvent(cars));
    }

    /** The app is closing: the draft database is closed. */
    public static void release(Context context) {
        getDraftDb(context).close();
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerSender(CourierSender sender) {
        this.sender = sender;
    }

    public CourierSender getSender() {
        return sender;
    }

    public void registerUploadCallback(UploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    public UploadCallback getUploadCallback() {
        return uploadCallback;
    }

    public void registerAppInfoProvider(AppInfoProvider appInfoProvider) {
        this.appInfoProvider = appInfoProvider;
    }

    public AppInfoProvider getAppInfoProvider() {
        return appInfoProvider;
    }

    public DraftProvider getDraftProvider() {
        return new DraftProvider();
    }

    public SendResultCallback getSendCallback() {
        return new SendResultCallback();
    }

    public Client getClient() {
        return new Client();
    }

    /** Opens the app's draft box. */
    public class DraftProvider {
        public Intent getDraftIntent(Context context) {
            return appInfoProvider.createDraftIntent(context);
        }
    }

    /** A post sent from a screen (not the background service): the app's listener is told. */
    public class SendResultCallback {
        public void onSendSuccess(Activity activity, SuccessModel result) {
            if (uploadCallback != null) {
                uploadCallback.onUploadSuccess(result);
            }
        }
    }

    /** The app's pages the composer's pickers open. */
    public class Client {
        public void openMoreForums(Context context) {
            if (sender != null) {
                sender.openForumHome(context);
            }
        }
    }
}
