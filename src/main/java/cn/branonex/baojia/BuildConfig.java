package cn.branonex.baojia;

/**
 * The build's constants that the code reads (Android's build writes this class from its settings):
 * the forum id that ForumCourierServer hands to ClForumConfig at start.
 */
public final class BuildConfig {
    public static final String FORUM_STRING_ID = "dratetia";

    private BuildConfig() {
    }
}
