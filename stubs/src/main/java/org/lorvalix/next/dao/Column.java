/*
 * Stand-in for the framework's Column annotation (the maker's framework is not available).
 */
package org.lorvalix.next.dao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps an entity field to a column. A reference column is read from foreignTable through the
 * table's relations and is never written.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	String name();

	String foreignTable() default "";

	boolean reference() default false;
}
