package com.branonex.libries.topic.util;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import cn.branonex.dratetia.ui.forum.mutil_photo.MutilPhotoSelectActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks photos for the composer: opens the app's album picker for at most the given number of
 * photos (request 455), and hands the picked files to the editor that asked, once the fragment
 * passes the result on (addPhotos).
 */
public class PhotoPicker {

    public static final int REQUEST_PICK = 455;

    private final Fragment fragment;
    private Callback pending;

    public PhotoPicker(Fragment fragment) {
        this.fragment = fragment;
    }

    public void pickPhotos(Callback callback, int maxCount) {
        if (maxCount <= 0 || fragment.getActivity() == null) {
            return;
        }
        pending = callback;
        Intent intent = new Intent(fragment.getActivity(), MutilPhotoSelectActivity.class);
        intent.putExtra("tag_mutil_photo_select", new ArrayList<String>());
        intent.putExtra("tag_mutil_photo_limit", maxCount);
        fragment.startActivityForResult(intent, REQUEST_PICK);
    }

    /** The picked files; they go to the editor that asked, once. */
    public void addPhotos(ArrayList<String> paths) {
        Callback callback = pending;
        pending = null;
        if (callback != null) {
            callback.onPicked(paths);
        }
    }

    public interface Callback {
        void onPicked(List<String> paths);
    }
}
