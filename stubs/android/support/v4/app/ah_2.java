package android.support.v4.app;

/**
 * An obfuscated name of support-v4's FragmentPagerAdapter, as the pager screens use it.
 */
public abstract class ah_2 extends FragmentPagerAdapter {

    public ah_2(FragmentManager fm) {
        super(fm);
    }
}
