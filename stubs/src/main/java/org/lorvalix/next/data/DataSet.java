/*
 * Stand-in for the framework's DataSet (the maker's framework is not available).
 */
package org.lorvalix.next.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of records with the total count of the query that made it.
 */
public class DataSet implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<Record> records = new ArrayList<Record>();
	private MetaData metaData = new MetaData();
	private int totalCount = -1;

	public DataSet() {
	}

	public DataSet(Record record) {
		add(record);
	}

	public void add(Record record) {
		records.add(record);
	}

	/**
	 * Adds a bean (or a record) as a record.
	 */
	public void addRecord(Object bean) {
		records.add(bean instanceof Record ? (Record) bean : new Record(bean));
	}

	public int getCount() {
		return records.size();
	}

	public Record getRecord(int i) {
		return records.get(i);
	}

	public List getRecordSet() {
		return records;
	}

	public void removeRecord(Record record) {
		records.remove(record);
	}

	public void removeRecord(int i) {
		records.remove(i);
	}

	/**
	 * @return the total count of the query, or the number of records held when none was set
	 */
	public int getTotalCount() {
		return totalCount < 0 ? records.size() : totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public MetaData getMetaData() {
		return metaData;
	}

	public void fromListBean(List beans) {
		for (Object bean : beans)
			addRecord(bean);
	}

	public List toListBean(Class beanClass) {
		List list = new ArrayList();
		for (Record r : records)
			list.add(r.toBean(beanClass));
		return list;
	}
}
