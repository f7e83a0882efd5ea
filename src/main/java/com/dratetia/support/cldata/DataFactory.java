package com.dratetia.support.cldata;

/**
 * Makes the Retrofit service of an interface annotated with {@link HOST} ({@link CLData#create});
 * each method is a name the callers use for it.
 */
public final class DataFactory {
    private DataFactory() {
    }

    public static <T> T create(Class<T> service) {
        return CLData.create(service);
    }

    public static <T> T a(Class<T> service) {
        return CLData.create(service);
    }

    public static <T> T get(Class<T> service) {
        return CLData.create(service);
    }

    public static <T> T getSer(Class<T> service) {
        return CLData.create(service);
    }

    public static <T> T createApi(Class<T> service) {
        return CLData.create(service);
    }

    public static <T> T createService(Class<T> service) {
        return CLData.create(service);
    }
}
