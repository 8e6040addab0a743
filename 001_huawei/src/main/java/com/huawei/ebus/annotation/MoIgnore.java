package com.huawei.ebus.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field to be ignored.
 * 
 * 
 * <pre>
 * class User {
 * 
 * &#64;MoIgnore
 * private String name;
 * 
 * }
 * 
 * </pre>
 * 
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface MoIgnore {
    // Defaults to true, so a bare @MoIgnore needs no argument. It is retained at runtime so it can
    // be read by reflection.
    boolean value() default true;
}
