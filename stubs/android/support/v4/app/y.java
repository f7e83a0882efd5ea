package android.support.v4.app;

/**
 * The obfuscated name of support-v4's FragmentPagerAdapter; a_(position) is getItem.
 */
public abstract class y extends FragmentPagerAdapter {

    public y(FragmentManager fm) {
        super(fm);
    }

    public Fragment a_(int position) {
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        return a_(position);
    }
}
