package android.support.v4.app;

/**
 * The obfuscated name of support-v4's FragmentStatePagerAdapter; b_(position) is getItem.
 */
public abstract class w extends FragmentStatePagerAdapter {

    public w(FragmentManager fm) {
        super(fm);
    }

    public Fragment b_(int position) {
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        return b_(position);
    }
}
