package cn.branonex.baojia.utils;

/**
 * The ad positions of the car list's banners, by app variant. The ids are this app's own position
 * numbers for the ad service (a stand-in here, serving no ad).
 */
public final class AdPositions {

    /** The mixed info banner in the list header. */
    public static final String[] MIXED_DEFAULT = {"3101"};
    public static final String[] MIXED_DRIVING_TEST = {"3102"};
    public static final String[] MIXED_VIOLATIONS = {"3103"};
    public static final String[] MIXED_CAR_SECRETARY = {"3104"};

    /** The banner above the sub brand list. */
    public static final String[] BANNER_DEFAULT = {"3201"};
    public static final String[] BANNER_DRIVING_TEST = {"3202"};
    public static final String[] BANNER_VIOLATIONS = {"3203"};

    private AdPositions() {
    }
}
