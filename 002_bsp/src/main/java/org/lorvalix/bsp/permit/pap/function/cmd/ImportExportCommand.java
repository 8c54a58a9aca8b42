/*
 * Converts the posted "record" parameter into an App bean, hands its uploaded file to the
 * import-export domain service and reports the outcome in the "msg" return value as "success" or
 * "fail".
 */
package org.lorvalix.bsp.permit.pap.function.cmd;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.permit.pap.function.data.App;
import org.lorvalix.bsp.permit.pap.function.domain.IImportExportDomain;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.upload.UploadFile;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 导入导出命令对象
 * 
 */
public class ImportExportCommand extends BaseAjaxCommand {

    private static Log log = LogFactory.getLog(ImportExportCommand.class);
    
	/**
	 * 导入
	 */
	private IImportExportDomain importExportDomain = ScaComponentFactory.getService(
			IImportExportDomain.class, "ImportExportDomain/ImportExportDomain");
	
	/**
	 * 导入信息
	 */
	public void importInfo() {
		Record app = (Record) this.getParameter("record");
		App appInfo = (App)app.toBean(App.class);
        UploadFile up = appInfo.getUploadFile();
        try {
        	// Any exception from the import is logged at debug level and answered with "fail"; the
        	// record conversion above sits outside the try, so its failures propagate instead.
        	importExportDomain.importInfo(up);
        	this.setReturn("msg", "success");
		} catch (Exception e) {
			log.debug(e);
			this.setReturn("msg", "fail");
		}
	}
}
