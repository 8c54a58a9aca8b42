/*
 * A JSP button tag that, when the user may perform its action, builds a button element and appends
 * it to the enclosing PermitContainer's button markup instead of writing to the page. The button's
 * HTML is shown only once the container's end tag runs its script.
 */
package org.lorvalix.bsp.permit.tag.container;

import javax.servlet.jsp.JspException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.permit.tag.html.BaseHandlerTag;
import org.lorvalix.bsp.permit.tag.util.StringBufferTool;
import org.lorvalix.bsp.share.permit.security.SecurityFactory;

/**
 * @ClassName: PermitContainerButton
 * @Description: 工具条中的按钮，需要参数text代表按钮文字，需要在container中使用；
 *
 */
public class PermitContainerButton extends BaseHandlerTag {

	/**
	 * Shared by all instances.
	 */
	private static Log log = LogFactory.getLog(PermitContainerButton.class);

	private String text = null;

	private String action = null;
	private String name = null;

	public int doStartTag() throws JspException {
		// Skipped with no output when an action is set and the security provider denies it; a
		// button without an action is always drawn.
		if(getAction() != null && !hasPermition()) return 2;
		
		StringBufferTool bodyBuffer = new StringBufferTool(new StringBuffer());
		bodyBuffer.append("<button ");
		if (getAccesskey() != null) {
			bodyBuffer.append(" accesskey=\"");
			bodyBuffer.append(getAccesskey());
			bodyBuffer.append("\"");
			// The access key is also shown in the label, e.g. text "Save" with key "S" becomes
			// "Save(S)". This changes the text field itself.
			this.text = this.text + "(" + getAccesskey() + ")";
		}
		if (getTabindex() != null) {
			bodyBuffer.append(" tabindex=\"");
			bodyBuffer.append(getTabindex());
			bodyBuffer.append("\"");
		}
		if (getName() != null) {
			bodyBuffer.append(" name=\"");
			bodyBuffer.append(getName());
			bodyBuffer.append("\"");
		}
		// With no style class given, "advbutton" is set before the styles are built; getStyleClass
		// uses the same fallback.
		if (styleClass != null) {
			this.setStyleClass(styleClass);
		} else {
			this.setStyleClass("advbutton");
		}
		bodyBuffer.append(prepareEventHandlers());
		bodyBuffer.append(prepareStyles());

		bodyBuffer.append(">");
		bodyBuffer.append(text);
		bodyBuffer.append("</button>");

		PermitContainer permitContainer = (PermitContainer) pageContext
				.getAttribute("BSP_Container");
		// The button must sit inside a container whose doStartTag has already registered itself in
		// the page.
		if (permitContainer == null) {
			throw new JspException("");
		}
		// Buttons build up in document order, separated by &nbsp;, inside the container's
		// buttionStr.
		permitContainer.setButtionStr(permitContainer.getButtionStr()
				+ bodyBuffer + "&nbsp;");
		return 2;
	}

	/**
	 * The action string is passed to the security provider as the permission to check.
	 */
	private boolean hasPermition() {
		return SecurityFactory.getISecurityProvider().hasPermission(getAction());
	}

	@Override
	public String getOnmouseover() {
		return null;
	}

	@Override
	public String getOnmouseout() {
		return null;
	}

	@Override
	public String getStyleClass() {
		if (styleClass != null) {
			return styleClass;
		} else {
			return "advbutton";
		}
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {

		this.text = text;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.lorvalix.bsp.permit.tag.html.BaseHandlerTag#release()
	 */
	@Override
	public void release() {
		// Also resets the inherited mouse handlers to empty strings.
		super.release();
		text = null;
		onmouseout = "";
		onmouseover = "";
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

}
