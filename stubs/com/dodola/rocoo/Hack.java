package com.dodola.rocoo;

/**
 * Stands for rocoo's hot-fix marker class (com.dodola.rocoo.Hack, not served on Maven Central).
 * Classes only name it so that the hot-fix tool could patch them; it does nothing.
 */
public final class Hack {
    private Hack() {
    }
}
