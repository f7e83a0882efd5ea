/*
 * Adapts the photo library's callbacks to overridable hooks and ties an optional local-broadcast
 * receiver to the fragment's create and destroy pair. The library's uploadPhotos, onCancelled and
 * onError each forward to a hook that does nothing by default, so a subclass overrides only the
 * ones it needs. The receiver is registered in onCreate only when the subclass fills the shared
 * filter and returns true. onDestroy removes it and drops any pending uiHandler posts.
 */
package cn.branonex.dratetia.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dratetia.support.photomaster.CLPMPhotoFragment;
import com.dratetia.support.photomaster.PhotoMaster;

import java.util.List;

/**
 * The fragment form of {@link PhotoActivity}: a page that picks or takes photos through the photo
 * library (getTakePhoto) and hears the outcome in onPhotosSelected, onReloadRequested (the picker
 * was left without a photo) and onUploadError. The local broadcasts a subclass asks for in
 * shouldRegisterReceiver reach handleBroadcast while the fragment lives.
 */
public abstract class PhotoFragment extends CLPMPhotoFragment {

    /**
     * Bound to the main looper; onDestroy removes everything still queued here, so a delayed task
     * posted by a subclass does not run after the fragment is destroyed.
     */
    protected final Handler uiHandler = new Handler(Looper.getMainLooper());

    private final IntentFilter filter = new IntentFilter();
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Passes every broadcast that matches the filter on to handleBroadcast.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleBroadcast(intent);
        }
    };

    public PhotoMaster getTakePhoto() {
        return photoOptions();
    }

    /**
     * A subclass adds its actions to the given filter and returns true; the default false leaves
     * localBroadcastManager null, so onDestroy has nothing to unregister.
     */
    protected boolean shouldRegisterReceiver(IntentFilter filter) {
        return false;
    }

    protected void handleBroadcast(Intent intent) {
    }

    /**
     * True when there is no host activity, the host is finishing, or the fragment is not added or
     * is detached; any one of these ends the check.
     */
    public boolean isFinishingOrDetached() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing() || !isAdded() || isDetached();
    }

    public void onPhotosSelected(@NonNull List<String> paths) {
    }

    public void onReloadRequested() {
    }

    public void onUploadError(@Nullable Throwable t) {
    }

    @Override
    public void uploadPhotos(@NonNull List<String> files) {
        onPhotosSelected(files);
    }

    @Override
    public void onCancelled() {
        onReloadRequested();
    }

    @Override
    public void onError(@Nullable Throwable e) {
        onUploadError(e);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldRegisterReceiver(filter)) {
            // Kept in a field so onDestroy can tell whether registration happened and undo it on
            // the same manager.
            localBroadcastManager = LocalBroadcastManager.getInstance(requireContext());
            localBroadcastManager.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(receiver);
            // Cleared so that a second onDestroy call does not unregister twice.
            localBroadcastManager = null;
        }
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
