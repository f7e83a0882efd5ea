package com.dratetia.support.clutils.helper;

import android.app.Activity;
import android.view.View;

/**
 * Looks up the views of a screen by id; each method is a name the callers use for it.
 */
public class ViewFinder {
    private final Activity activity;

    public ViewFinder(Activity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T find(int id) {
        return (T) activity.findViewById(id);
    }

    public <T extends View> T findViewById(int id) {
        return find(id);
    }

    public <T extends View> T findView(int id) {
        return find(id);
    }

    public <T extends View> T a(int id) {
        return find(id);
    }
}
