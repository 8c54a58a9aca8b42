package org.lorvalix.bsp.util;

import java.io.ByteArrayOutputStream;

import org.lorvalix.next.upload.UploadFile;

/**
 * 业务数据导入导出接口，由ImportExportUtil按类名加载实现类。
 */
public interface IImportExport {

	/**
	 * 导出业务数据
	 * 
	 * @param selectedIds 要导出数据的id列表，id间用','分割
	 * @param fileNames 导出文件名，由实现类填写
	 * @param streams 导出文件内容，与fileNames一一对应
	 */
	public void exportInfo(String selectedIds, String[] fileNames, ByteArrayOutputStream[] streams);

	/**
	 * 导入业务数据
	 * 
	 * @param file 上传的导出文件
	 */
	public void importInfo(UploadFile file);
}
