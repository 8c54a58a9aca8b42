/*
 * Stand-in for the framework's Table annotation (the maker's framework is not available).
 */
package org.lorvalix.next.dao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps an entity class to a table: its key fields (property or column names, in key order) and
 * the join conditions of the tables its reference columns come from.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	String tableName();

	String[] keyFields();

	String[] relations() default {};
}
