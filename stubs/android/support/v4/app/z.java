package android.support.v4.app;

/**
 * The obfuscated name of support-v4's FragmentTransaction, handing each call on to the real one:
 * b(id, fragment) is replace, b() is commit.
 */
public class z {

    private final FragmentTransaction transaction;

    public z(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public z b(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    public z a(int containerViewId, Fragment fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    public int b() {
        return transaction.commit();
    }
}
