package cn.branonex.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a view-holder field: the id of the row view it holds; ignore = true leaves the field unset.
 * A field without it is looked up by its own name as an id.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ResourceId {
    int value() default 0;

    boolean ignore() default false;
}
