/*
 * Class-level layout marker: layout is the resource id for the integer paths, and layoutName is
 * passed to setContentView(String).
 */
package org.alralix.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解布局
 *
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectLayout {

    int layout();

    String layoutName() default "";
}
