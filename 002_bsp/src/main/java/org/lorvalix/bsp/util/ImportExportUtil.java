/*
 * Servlet that loads the IImportExport implementation named by the URL-encoded classpath request
 * parameter and asks it to fill up to five named byte buffers for the comma-separated ids in the
 * selected parameter. It streams those buffers back as one zip attachment named after the current
 * timestamp. service resolves and instantiates the class, then hands the request, response and
 * instance to exportInfo, which writes each slot that has a name as a zip entry. splitSql
 * separately breaks exported SQL text into statements.
 */
package org.lorvalix.bsp.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 导入导出json数据的管理servlet类.
 * 该类支持同份数据导出多个json文件后压缩成压缩包提供下载
 * 
 * 为此servlet编写相应的导入导出接口IImportExport,有此类具体的导入导出
 * 用户只需处理相应实现接口内容即可.
 * 
 * import方式尚未完成
 * <P>需要配置该servlet相应的访问路由,如:
 * <servlet>
 * 		<servlet-name>servname</servlet-name>
 * 		<servlet-class>org.lorvalix.bsp.util.ImportExportUtil</servlet-class>
 * </servlet>
 * <servlet-mapping>
 * 		<servlet-name>servname</servlet-name>
 * 		<url-pattern>/xxx.htm</url-pattern>
 * </servlet-mapping>
 * 
 * 由classpath参数接收IImportExport实现类的类名,
 * selected参数为要导出数据的id列表,id间用','分割
 * 
 * </P>
 */
public class ImportExportUtil extends HttpServlet {
	private static final long serialVersionUID = 1L;
	protected void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String classpath = request.getParameter("classpath");
		response.setContentType("text/html;charset=UTF-8");
		IImportExport imp = null;
		try {
			// The class is loaded without initialization through this servlet's class loader, and
			// asSubclass throws ClassCastException for any class that does not implement
			// IImportExport.
			Class<? extends IImportExport> importExportClass = Class.forName(URLDecoder.decode(classpath,"utf-8"),
					false, ImportExportUtil.class.getClassLoader()).asSubclass(IImportExport.class);
			imp = importExportClass.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.exportInfo(request,response,imp);
	}
	/**
	 * 导出业务数据json文件
	 * @param imp 导入导出接口实现类
	 */
	@SuppressWarnings("resource")
	private void exportInfo(HttpServletRequest request, HttpServletResponse response,
			IImportExport imp) {
		String selected = request.getParameter("selected");
		// The implementation receives arrays of this length and may fill any slot; a slot whose
		// name stays null is skipped.
		int BUFFER_SIZE = 5;
		ServletOutputStream  output;
		// reset discards headers and buffered output set earlier, including the content type
		// chosen in service, before the zip is written.
		response.reset();
		response.setContentType("text/plain");
		try {
			output = response.getOutputStream();
			ZipOutputStream out = new ZipOutputStream(output);
			String fileName = getRandFileName()+"_.zip";
			fileName = URLEncoder.encode(fileName,"UTF-8");
			response.setHeader("Content-Disposition", "attachment; filename="+fileName);
			ByteArrayOutputStream[] byteAos = new ByteArrayOutputStream[BUFFER_SIZE];
			String[] exportNames = new String[BUFFER_SIZE];
			imp.exportInfo(selected,exportNames,byteAos);
			for(int i=0;i<exportNames.length;i++){
				String exportName = exportNames[i];
				if(exportName==null)
					continue;
				byte[] exportJsons = byteAos[i].toByteArray();
				InputStream is=new ByteArrayInputStream(exportJsons,0,exportJsons.length);
				// Entry names come straight from the implementation, and entries are added in slot
				// order.
				out.putNextEntry(new ZipEntry(exportName));
				while (is.read(exportJsons) > 0) {
					out.write(exportJsons);
				}
				is.close();
			}
			// Closing the zip stream writes the archive's central directory, without which the
			// download cannot be opened.
			out.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 将导出文件中的SQL语句按";"拆分，引号内的";"不拆分（末尾的空语句同String.split一样去掉）
	 * @param sql 以";"结尾的多条SQL语句
	 * @return 各条SQL语句
	 */
	public static String[] splitSql(String sql){
		// A single quote toggles the quoted state, so a doubled quote leaves it unchanged; for
		// "a;'x;y';;" the pieces are "a", "'x;y'", "" and "", and the trailing empties are then
		// dropped, giving "a" and "'x;y'".
		List<String> sqls = new ArrayList<String>();
		boolean quoted = false;
		int start = 0;
		for(int i=0;i<sql.length();i++){
			if(sql.charAt(i)=='\''){
				quoted = !quoted;
			}else if(sql.charAt(i)==';' && !quoted){
				sqls.add(sql.substring(start,i));
				start = i+1;
			}
		}
		sqls.add(sql.substring(start));
		// Removes every trailing empty piece, while empty pieces in the middle stay; an empty
		// input therefore yields an empty array.
		while(!sqls.isEmpty() && sqls.get(sqls.size()-1).length()==0){
			sqls.remove(sqls.size()-1);
		}
		return sqls.toArray(new String[sqls.size()]);
	}
	
	/**
	 * Second-resolution timestamp, so two downloads started in the same second get the same file
	 * name.
	 */
	public static String getRandFileName(){
        String CONST_STR_PRE = "";
        String CONST_STR_AFT = "";
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(date);
    }
}
