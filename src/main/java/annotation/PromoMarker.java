package annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a paged result model, and in it the field that holds the promoted entries (a list, when
 * list is set) that the server mixes into the page.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface PromoMarker {
    boolean enabled() default true;

    boolean list() default false;
}
