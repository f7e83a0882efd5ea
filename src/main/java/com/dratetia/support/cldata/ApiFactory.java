package com.dratetia.support.cldata;

/**
 * Makes the Retrofit service of an interface annotated with {@link HOST} ({@link CLData#create}).
 */
public final class ApiFactory {
    private ApiFactory() {
    }

    public static <T> T create(Class<T> service) {
        return CLData.create(service);
    }
}
