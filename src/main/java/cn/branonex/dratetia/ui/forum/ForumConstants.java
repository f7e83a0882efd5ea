package cn.branonex.dratetia.ui.forum;

/**
 * The forum screens' request codes.
 */
public final class ForumConstants {

    /** The location picker opened from an activity's address, to move the activity. */
    public static final int REQUEST_CODE_LOCATION = 1001;

    /** The photo pager opened from a reply's pictures. */
    public static final int REQUEST_SHOW_PHOTO = 1002;

    private ForumConstants() {
    }
}
