/*
 * One shared instance launches the photo screen for up to nine images. It holds the last pick's
 * listener until handleResult delivers the returned paths to it once.
 */
package cn.branonex.dratetia.ui.forum.widget.sendMsg;

import android.app.Activity;
import android.content.Intent;

import cn.branonex.dratetia.model.forum.ForumSendContentModel;

import com.branonex.libries.topic.SendPhotoActivity;

import java.util.List;

/**
 * Picks images for the old composer through the photo screen (request 455, its "photos" list)
 * and hands the paths to the listener of the last pick.
 */
public class ImagePicker {

    public interface OnPickListener {
        void onPicked(List<String> pickedImagePaths);
    }

    public static final class Holder {
        public static final ImagePicker INSTANCE = new ImagePicker();

        private Holder() {
        }
    }

    private static final int REQUEST_PICK = 455;
    private static final int MAX_PICK = 9;

    private Activity host;
    private OnPickListener pending;

    private ImagePicker() {
    }

    public void attach(Activity activity) {
        host = activity;
        // Binding a new host drops any listener still waiting from the previous one.
        pending = null;
    }

    public void pick(Activity activity, List<ForumSendContentModel> rows, OnPickListener listener) {
        pending = listener;
        // A null activity falls back to the attached host, and a second pick before a result
        // replaces the waiting listener.
        SendPhotoActivity.Launcher.launchForResult(activity == null ? host : activity, MAX_PICK, false);
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null || pending == null) {
            return;
        }
        OnPickListener listener = pending;
        // Cleared before the call, so the listener may start another pick without that pick's
        // listener being wiped.
        pending = null;
        listener.onPicked(data.getStringArrayListExtra("photos"));
    }
}
