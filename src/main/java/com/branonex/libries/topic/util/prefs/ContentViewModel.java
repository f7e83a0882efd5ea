package com.branonex.libries.topic.util.prefs;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Shared by the composer's views in one activity: each edit sets 1 on it, and the fragment
 * recounts the length tips and the draft button when it changes.
 */
public class ContentViewModel extends ViewModel {

    public final MutableLiveData<Integer> contentChange = new MutableLiveData<>();
    /** The same signal under the name the item views use. */
    public final MutableLiveData<Integer> contentChanged = contentChange;
    public final MutableLiveData<Integer> changed = contentChange;

    public MutableLiveData<Integer> getChanged() {
        return contentChange;
    }
}
