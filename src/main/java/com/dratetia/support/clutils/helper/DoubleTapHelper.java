package com.dratetia.support.clutils.helper;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hands a view's double taps to a listener, while single taps still reach its click listener.
 */
public class DoubleTapHelper {

    public static void attach(View view, final GestureDetector.OnDoubleTapListener listener) {
        if (view == null) {
            return;
        }
        final GestureDetector detector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener());
        detector.setOnDoubleTapListener(listener);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return false;
            }
        });
    }
}
