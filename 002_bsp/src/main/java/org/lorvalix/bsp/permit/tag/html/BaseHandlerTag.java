/*
 * Collects the HTML attributes that button tags share and renders them as text for a subclass to
 * place inside its start element. prepareEventHandlers and prepareStyles each build a string of
 * name="value" pairs through prepareAttribute, which skips any attribute that is null. release
 * clears every field, so a reused tag instance does not carry over the previous values.
 */
package org.lorvalix.bsp.permit.tag.html;

import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 按钮标签的基类：按钮共用的属性（快捷键、tab顺序、样式、事件）及其html输出
 */
public class BaseHandlerTag extends BodyTagSupport {

	/** 快捷键 */
	private String accesskey = null;

	/** tab顺序 */
	private String tabindex = null;

	/** 样式 */
	private String style = null;

	/** 样式类 */
	protected String styleClass = null;

	/** 单击事件 */
	private String onclick = null;

	/** 鼠标移入事件 */
	protected String onmouseover = null;

	/** 鼠标移出事件 */
	protected String onmouseout = null;

	public String getAccesskey() {
		return accesskey;
	}

	public void setAccesskey(String accesskey) {
		this.accesskey = accesskey;
	}

	public String getTabindex() {
		return tabindex;
	}

	public void setTabindex(String tabindex) {
		this.tabindex = tabindex;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getStyleClass() {
		return styleClass;
	}

	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}

	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}

	public String getOnmouseover() {
		return onmouseover;
	}

	public String getOnmouseout() {
		return onmouseout;
	}

	/**
	 * @return 事件属性，如 onclick="..."，每项前带空格
	 */
	protected String prepareEventHandlers() {
		StringBuffer handlers = new StringBuffer();
		prepareAttribute(handlers, "onclick", onclick);
		// Reads the mouse handlers through their getters, so a subclass that overrides a getter
		// changes what is written.
		prepareAttribute(handlers, "onmouseover", getOnmouseover());
		prepareAttribute(handlers, "onmouseout", getOnmouseout());
		return handlers.toString();
	}

	/**
	 * @return 样式属性style和class，每项前带空格
	 */
	protected String prepareStyles() {
		StringBuffer styles = new StringBuffer();
		prepareAttribute(styles, "style", style);
		prepareAttribute(styles, "class", getStyleClass());
		return styles.toString();
	}

	/**
	 * @return html元素的结束符
	 */
	protected String getElementClose() {
		return ">";
	}

	/**
	 * Appends nothing for null, so an unset attribute is left out instead of written empty; an
	 * empty string still yields name="". For example, name style with value color:red appends
	 * style="color:red", preceded by a space.
	 */
	private void prepareAttribute(StringBuffer sb, String name, String value) {
		if (value != null) {
			sb.append(" ");
			sb.append(name);
			sb.append("=\"");
			sb.append(value);
			sb.append("\"");
		}
	}

	public void release() {
		super.release();
		accesskey = null;
		tabindex = null;
		style = null;
		styleClass = null;
		onclick = null;
		onmouseover = null;
		onmouseout = null;
	}
}
