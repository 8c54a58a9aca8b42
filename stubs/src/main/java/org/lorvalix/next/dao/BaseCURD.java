/*
 * Stand-in for the framework's BaseCURD (the maker's framework is not available).
 */
package org.lorvalix.next.dao;

import java.util.List;
import java.util.Map;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;

/**
 * Reading and writing the entities of one table.
 */
public interface BaseCURD<T> {

	T get(Object id);

	List<T> getAll();

	void insert(T entity);

	T update(T entity);

	void delete(String id);

	void batchInsert(List<T> entities);

	void batchUpdate(List<T> entities);

	void batchDelete(String[] ids);

	void batchDelete(Object[] ids);

	void batchDelete(KeyValue[] ids);

	void save(List<T> entities);

	DataSet query(ParameterSet ps);

	List<T> queryNoPage(Map conditions);
}
