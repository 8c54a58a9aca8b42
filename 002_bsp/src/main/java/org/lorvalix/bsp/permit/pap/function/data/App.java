/*
 * One registered application in PUB_APPS. It records how to reach the app (transport, host, port,
 * context and uri), plus a display order and a note. appCode alone is the key. The same code
 * appears in UserSso.appCode and in MenuItem's APP_CODE column, and EaiUserDispatcher passes such
 * codes to its per-app calls. menuId and uploadFile are transient.
 */
package org.lorvalix.bsp.permit.pap.function.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.dao.Transient;
import org.lorvalix.next.data.StatefulDatabean;
import org.lorvalix.next.upload.UploadFile;

/**
 * Bean for PUB_APPS, keyed by appCode. An appCode of "-1" stands for the virtual root.
 */
@Table(tableName = "PUB_APPS", keyFields = "appCode")
public class App extends StatefulDatabean {

	@Column(name = "APP_CODE")
	private String appCode;

	@Column(name = "APP_NAME")
	private String appName;

	/**
	 * http or https.
	 */
	@Column(name = "TRANSPORT")
	private String transport;

	@Column(name = "SERVER_HOST")
	private String serverHost;

	@Column(name = "PORT")
	private String port;

	@Column(name = "CONTEXT")
	private String context;

	@Column(name = "URI")
	private String uri;

	@Column(name = "SEQ")
	private int seq;

	@Column(name = "NOTE")
	private String note;

	/**
	 * Not persisted. The id of the app's menu item in PUB_MENU_ITEM, if it has one.
	 */
	@Transient
	private String menuId;

	/**
	 * Not persisted. It only carries an uploaded file into the import.
	 */
	@Transient
	private UploadFile uploadFile;

	/**
	 * Since "-1" is given to the virtual root, a real application needs a different code.
	 */
	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getTransport() {
		return transport;
	}

	public void setTransport(String transport) {
		this.transport = transport;
	}

	public String getServerHost() {
		return serverHost;
	}

	public void setServerHost(String serverHost) {
		this.serverHost = serverHost;
	}

	/**
	 * port is text, not a number. It may be empty, and parsing it as an int throws
	 * NumberFormatException on anything but digits.
	 */
	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	/**
	 * A primitive int, so an app with no explicit order reads as 0 and sorts before any positive
	 * order.
	 */
	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * Not read from the table, so it stays null unless a caller fills it. An app without a menu
	 * item keeps null.
	 */
	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public UploadFile getUploadFile() {
		return uploadFile;
	}

	public void setUploadFile(UploadFile uploadFile) {
		this.uploadFile = uploadFile;
	}

}
