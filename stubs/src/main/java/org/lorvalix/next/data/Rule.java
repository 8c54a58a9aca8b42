/*
 * Stand-in for the framework's Rule (the maker's framework is not available).
 */
package org.lorvalix.next.data;
import java.lang.annotation.*;
@Retention(RetentionPolicy.RUNTIME)
public @interface Rule { String value() default ""; String name() default ""; }
