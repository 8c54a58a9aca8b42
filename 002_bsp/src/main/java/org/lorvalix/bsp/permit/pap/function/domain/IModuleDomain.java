/*
 * Module maintenance contract. Every write carries @Trans, including the cascading menu variants,
 * list save, sort, path change and delete. Counts and DataSet queries do not carry it.
 */
package org.lorvalix.bsp.permit.pap.function.domain;

import java.util.List;

import org.lorvalix.bsp.permit.pap.function.data.Module;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.sca.transaction.Trans;

public interface IModuleDomain {

	/**
	 * Along with the bean, it takes the menu id to attach, which is held apart from the bean's own
	 * transient menuId.
	 */
	@Trans
	public void addWithMenu(Module funcGroup, String menuId);

	@Trans
	public void updateWithMenu(Module funcGroup);

	@Trans
	public void deleteWithMenu(String groupCode);

	@Trans
	public void saveWithMenu(List<Module> rows);

	@Trans
	public void addModule(Module module, String appCode);

	@Trans
	public void sort(Module[] moduleList);

	@Trans
	public void sortWithMenu(Module[] moduleList);

	/**
	 * The leaf flag is passed as a String, matching Module.isLeafModule.
	 */
	public int getSubordinateCount(String groupCode, String isLeaf);

	/**
	 * Path changes take both parent and module codes, the leaf flag and a menu id, not just the
	 * two paths.
	 */
	@Trans
	public void alterPath(String oldModulePath, String newModulePath,
			String parentCode, String moduleCode, String isLeaf,
			String menuId);

	public DataSet query(ParameterSet pSet);

	public DataSet queryWithMenu(String appCode);

	public DataSet queryWithMenuInTree(String moduleAppCode,
			String parentModuleCode);

	/**
	 * Takes the parent code, an option string, the app and a menu id.
	 */
	public DataSet queryWithMenuInTree2(String parentModuleCode, String option,
			String app, String menuId);

	@Trans
	public void deleteModule(String moduleCode, String appCode,
			String isLeafModule);

}
