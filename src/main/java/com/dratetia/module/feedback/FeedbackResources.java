package com.dratetia.module.feedback;

/**
 * The feedback module's resources that other packages inflate, by their names in its R.
 */
public class FeedbackResources {

    public static final class layout {
        public static final int clfb_badge_provider = R.layout.clfb_badge_provider;
    }
}
