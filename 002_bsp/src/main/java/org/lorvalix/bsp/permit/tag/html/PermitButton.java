/*
 * Renders a JSP button tag as an HTML input of type button, and writes it only when no action code
 * is set or the security provider grants that code. The container calls doStartTag first, which
 * clears any earlier body text and asks for a buffered body. doAfterBody then keeps the trimmed
 * body as a fallback label. doEndTag decides whether to show the button, picks the label (value,
 * then body text, then "Click"), builds the markup and writes it to the page. Event handler and
 * style attributes come from the inherited BaseHandlerTag builders.
 */
package org.lorvalix.bsp.permit.tag.html;

import java.io.IOException;

import javax.servlet.jsp.JspException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.permit.tag.container.PermitContainer;
import org.lorvalix.bsp.share.permit.security.SecurityFactory;

/**
 * 权限按钮的实现类
 */
public class PermitButton extends BaseHandlerTag {

    /**
     * Log output from this tag is filed under the PermitContainer category, not under this class.
     */
    private Log log = LogFactory.getLog(PermitContainer.class);
    
    /**
     * @description 按钮的名称
     */
	private String name;

    /**
     * @description 标签体中的文字，value为空时作为按钮显示的内容
     */
	private String text = null;

    /**
     * @description 按钮的内容
     */
	private String value = null;
    
    /** 按钮的操作码 */
    private String action = null;

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.IterationTag#doAfterBody()
	 */
	public int doAfterBody() throws JspException {
		// bodyContent is null when the tag was used without a body, so text keeps the null that
		// doStartTag set.
		if (bodyContent != null) {
            String content = bodyContent.getString().trim();

            // A body of only whitespace is ignored, so text stays null and the label falls back to
            // value or to "Click".
            if (content.length() > 0) {
                text = content;
            }
        }

        // SKIP_BODY stops after one pass, so the body is evaluated exactly once.
        return SKIP_BODY;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	public int doEndTag() throws JspException {

        // Short-circuit order matters: with no action code the provider is never asked and the
        // button always renders. With a code that is denied, nothing is written at all, not even a
        // disabled button.
        if(getAction() == null || hasPermition()){
            String content = value;
    
            // value wins over body text: value="Save" with body "Store" renders Save. Body text is
            // used only when value is null.
            if ((content == null) && text != null) {
                content = text;
            }
    
            if ((content == null) || (content.trim().length() < 1)) {
                content = "Click";
            }
    
            StringBuffer sb = new StringBuffer();
            
            // 组装button的html标签
            sb.append("<input type=\"button\"");
    
            // Optional attributes are written only when set, in the order name, accesskey,
            // tabindex.
            if (this.name != null) {
                sb.append(" name=\"");
                sb.append(name);
                sb.append("\"");
            }
    
            if (this.getAccesskey() != null) {
                sb.append(" accesskey=\"");
                sb.append(this.getAccesskey());
                sb.append("\"");
            }
    
            if (this.getTabindex() != null) {
                sb.append(" tabindex=\"");
                sb.append(this.getTabindex());
                sb.append("\"");
            }
            
            // The value attribute is always written, with the chosen label appended as it is.
            sb.append(" value=\"");
            sb.append(content);
            sb.append("\"");
            // Event handlers and styles are built by the inherited BaseHandlerTag methods, and
            // getElementClose supplies the closing of the input element.
            sb.append(this.prepareEventHandlers());
            sb.append(this.prepareStyles());
            sb.append(this.getElementClose());
    
            // 输出按钮的html标签
            try {
                // A write failure is swallowed and only logged at debug level, so the page goes on
                // without the button.
                pageContext.getOut().write(sb.toString());
            } catch (IOException e) {
                if (log.isDebugEnabled()) {
                    log.debug("an error occur while write output stream");
                    log.debug(e.getMessage());
                }
            }
        }
        
        // EVAL_PAGE lets the rest of the JSP run whether or not the button was shown.
        return EVAL_PAGE;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag() throws JspException {
		// Tag handler instances can be reused by the container, so clearing text here keeps an
		// earlier body from labelling a tag that has an empty body.
		text = null;
		// EVAL_BODY_BUFFERED makes the container fill bodyContent, which doAfterBody reads.
		return EVAL_BODY_BUFFERED;
	}

	/**
	 * @return name 字段
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return value 字段
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Clears value and name after the base state is released; text is reset on the next doStartTag
	 * instead.
	 */
	public void release() {
		super.release();
		this.value = null;
        this.name = null;
	}

	/**
	 * 赋值方法
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 赋值方法
	 * @param value
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Always reports no onmouseover handler to callers, whatever the base class holds;
	 * getOnmouseout below does the same.
	 */
	public String getOnmouseover() {
		return null;
	}

	public String getOnmouseout() {
		return null;
	}

	/**
	 * 未设置样式类时使用默认的advbutton
	 */
	public String getStyleClass() {
        // With no styleClass attribute the button gets the class advbutton.
        if (this.styleClass != null) {
            return this.styleClass;
        } else {
            return "advbutton";
        }
	}
    
    /**
     * 判断是否有权限
     * @return 有权限返回true
     */
    private boolean hasPermition(){
        // Reached only when action is non-null, because of the short-circuit in doEndTag.
        return SecurityFactory.getISecurityProvider().hasPermission(this.getAction());
    }
    /**
     * @return the action
     */
    public String getAction() {
        return action;
    }

    /**
     * @param action the action to set
     */
    public void setAction(String action) {
        this.action = action;
    }

}
