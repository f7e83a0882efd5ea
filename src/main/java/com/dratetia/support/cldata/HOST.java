package com.dratetia.support.cldata;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The host of a service interface: the base URL for each environment ({@link CLData#ENV_RELEASE},
 * {@link CLData#ENV_PRE}, {@link CLData#ENV_TEST}; an empty pre or test URL falls back to the
 * release one), the key under which a host set at run time replaces the release URL, how its
 * requests are signed (0: not signed) and whether they carry the system parameters.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HOST {
    String releaseUrl() default "";

    String preUrl() default "";

    String testUrl() default "";

    String dynamicHostKey() default "";

    int signMethod() default 0;

    boolean needSystemParam() default true;
}
