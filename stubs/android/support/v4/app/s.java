package android.support.v4.app;

/**
 * The obfuscated name of support-v4's FragmentManager; a() is beginTransaction().
 */
public abstract class s extends FragmentManager {

    public z a() {
        return new z(beginTransaction());
    }
}
