package cn.branonex.dratetia.widget.pullToRefresh.base;

import android.os.Build;
import android.view.MotionEvent;

/**
 * Helper class for accessing new MotionEvent methods in a backward compatible
 * fashion.
 * 
 */
public class MotionEventCompat {

    /**
     * Interface definition for accessing new methods in MotionEvent.
     * 
     * You should always call these methods as if they were on MotionEvent.
     */
    interface MotionEventImpl {
        /**
         * The second argument is a pointer id, not an action: findPointerIndex below passes its
         * pointerId here.
         */
        int findPointerIndex(MotionEvent event, int action);

        int getPointerId(MotionEvent event, int pointerIndex);

        float getY(MotionEvent event, int pointerIndex);
    }

    /**
     * Selected on ECLAIR and later. It forwards to MotionEventDelegate, which makes the per-index
     * MotionEvent calls.
     */
    static class EclairImpl implements MotionEventImpl {

        @Override
        public int getPointerId(MotionEvent event, int action) {
            return MotionEventDelegate.getPointerId(event, action);
        }

        @Override
        public float getY(MotionEvent event, int pointerIndex) {
            return MotionEventDelegate.getY(event, pointerIndex);
        }

        @Override
        public int findPointerIndex(MotionEvent event, int action) {
            return MotionEventDelegate.findPointerIndex(event, action);
        }

    }

    /**
     * Class to provide access to methods on {@link MotionEvent} which were
     * introduced in API v1.
     */
    static class LegacyImpl implements MotionEventImpl {

        @Override
        public int findPointerIndex(MotionEvent event, int action) {
            // Without multi-pointer support, id 0 is the lone pointer at index 0. Every other id
            // reports -1, meaning not found.
            return action == 0 ? 0 : -1;
        }

        @Override
        public int getPointerId(MotionEvent event, int pointerIndex) {
            // Only index 0 exists here, so any other index throws instead of returning a value.
            if (pointerIndex == 0) {
                return 0;
            } else {
                throw new IndexOutOfBoundsException("Pre-Eclair does not support multiple pointers");
            }
        }

        @Override
        public float getY(MotionEvent event, int pointerIndex) {
            if (pointerIndex == 0) {
                // The single-pointer getY() reads that one pointer.
                return event.getY();
            } else {
                throw new IndexOutOfBoundsException("Pre-Eclair does not support multiple pointers");
            }
        }
    }

    /**
     * Assigned once in the static block below, by API level, and shared by all the static helpers.
     */
    static MotionEventImpl impl;

    static {
        // The choice is fixed at class load. Below ECLAIR, per-index pointer calls never run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            impl = new EclairImpl();
        } else {
            impl = new LegacyImpl();
        }
    }

    /**
     * getActionIndex returns the index of the pointer associated with the
     * action code in the action property of the event. This index is not the
     * same thing as the pointer ID; see getPointerId(int) for an explanation.
     * 
     * Only valid in ACTION_POINTER_DOWN and ACTION_POINTER_UP
     * 
     * @return the index associated with the action.
     */
    public static int getActionIndex(MotionEvent event) {
        // Applies the mask and shift directly on every API level. Example: action 0x0105
        // (ACTION_POINTER_DOWN for the second pointer) gives (0x0105 & 0xff00) >> 8 = 1.
        return (event.getAction()
                & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }

    /**
     * Return the pointer identifier associated with a particular pointer data
     * index in this event. The identifier tells you the actual pointer number
     * associated with the data, accounting for individual pointers going up
     * and down since the start of the current gesture.
     * 
     * Pre-Eclair, this returns 0 for index 0 and throws for any other index.
     * 
     * @param pointerIndex
     *            Raw index of pointer to retrieve. Value may be from 0
     *            (the first pointer that is down) to the pointer limit
     *            minus 1.
     * @return the pointer identifier of the selected pointer.
     *         
     * @see MotionEvent#getPointerId(int)
     */
    public static int getPointerId(MotionEvent event, int pointerIndex) {
        return impl.getPointerId(event, pointerIndex);
    }

    /**
     * Returns the Y coordinate of the pointer at the given index.
     * 
     * Pre-Eclair, only index 0 is supported and the event's Y coordinate is
     * returned; any other index throws.
     * 
     * @see MotionEvent#getY(int)
     * 
     * @param event
     *            MotionEvent on which the method will be called.
     * @param pointerIndex
     *            Raw index of the pointer.
     * @return The Y coordinate of the pointer
     */
    public static float getY(MotionEvent event, int pointerIndex) {
        return impl.getY(event, pointerIndex);
    }

    /**
     * Returns the index of the pointer with the given id, or -1 if there is
     * none. Pre-Eclair, only id 0 is found.
     */
    public static int findPointerIndex(MotionEvent event, int pointerId) {
        return impl.findPointerIndex(event, pointerId);
    }
}
