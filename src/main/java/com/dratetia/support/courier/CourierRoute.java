package com.dratetia.support.courier;

/**
 * One screen that the courier can open: its tag, the activity's full class name and the group
 * (module) it is filed under. The index classes add them to CourierManager.
 */
public final class CourierRoute {

    private final String tag;
    private final String className;
    private final String module;

    public CourierRoute(String tag, String className, String module) {
        this.tag = tag;
        this.className = className;
        this.module = module;
    }

    public String getTag() {
        return tag;
    }

    public String getClassName() {
        return className;
    }

    public String getModule() {
        return module;
    }

    @Override
    public String toString() {
        return "CourierRoute{" + module + "/" + tag + " -> " + className + "}";
    }
}
