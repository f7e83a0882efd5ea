package com.dratetia.support.cldata.cache;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

/**
 * How a service method uses the response cache. {@link #value()} is one of the flags below; a
 * stored answer counts for {@link #validityTime()} in {@link #timeUnit()} (0: for ever). Every
 * successful answer of such a method is stored.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CacheStrategy {
    /** Network only; nothing stored. */
    int NETWORK_ONLY = 1;
    /** A valid stored answer is delivered at once, then the network answer. */
    int CACHE_THEN_NETWORK = 2;
    /** A valid stored answer is delivered instead of asking the network; none: the network. */
    int CACHE_ELSE_NETWORK = 4;
    /** The network answer; when the network fails, a valid stored answer instead of the failure. */
    int NETWORK_ELSE_CACHE = 8;

    int value();

    long validityTime() default 0;

    TimeUnit timeUnit() default TimeUnit.MILLISECONDS;
}
