/*
 * Field marker read at runtime: id or idName finds the view, and each non-empty event string names
 * a handler method, with "this" meaning the standard listener name.
 */
package org.alralix.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectView {

    int id();

    String idName() default "";

    String parent() default "";

    String onClick() default "";

    String onLongClick() default "";

    String onItemClick() default "";

    String onItemLongClick() default "";

    String onTouch() default "";
}
