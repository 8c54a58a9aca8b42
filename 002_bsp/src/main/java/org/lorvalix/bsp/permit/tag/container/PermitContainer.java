/*
 * Provides a JSP tag that frames its body in a skinned table with a title bar and a button cell.
 * doStartTag gives the button cell an id numbered one past any container already registered in
 * page scope under "BSP_Container". It clears buttionStr, writes the header and opening work-area
 * markup, and registers itself under that attribute. The body renders inside the open work-area
 * cell. doEndTag closes the tables and emits a script that fills the button cell with whatever
 * buttionStr holds by then, so buttons must be set between the two calls.
 */
package org.lorvalix.bsp.permit.tag.container;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.permit.tag.util.StringBufferTool;
import org.lorvalix.next.skin.SkinUtils;

/**
 * @ClassName: PermitContainer
 * @Description: 工具条标签，跟PermitContainerButton配合使用。
 *
 */
public class PermitContainer extends TagSupport {
	private Log log = LogFactory.getLog(PermitContainer.class);

	/**
	 * Holds the HTML that doEndTag's script injects into the button cell. It is cleared at every
	 * doStartTag.
	 */
	private String buttionStr = "";

	private String formName = "form1";

	private String imgPath;

	private String saveBody = null;

	private String title;

	private String height = "";

	/**
	 * Holds the id of the button cell. The fixed prefix TagContainerButtonArea is 22 characters
	 * long, and doStartTag parses the number that follows it.
	 */
	private String conTdid = "TagContainerButtonArea1";

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.jsp.tagext.TagSupport#doEndTag()
	 */
	public int doEndTag() throws JspException {

		// Closes, in reverse order, the work-area, main and outer tables that doStartTag left
		// open, and then adds the footer row.
		StringBufferTool endBody = new StringBufferTool(new StringBuffer());
		String imgPath = getImgPath();
		endBody.appendln("</TD>");
		endBody.appendln("<TD class=\"tdMargin3px\" background=\"" + imgPath
				+ "skin_left.gif\"></TD></TR></TABLE>");
		endBody.appendln(" </TD></TR>");
		endBody.appendln(" <TR><TD height=5>");
		endBody.appendln("<TABLE class=\"tblFoot\" id=\"tblFoot\" width=\"100%\" background=\""
				+ imgPath + "skin_bottom_bg.gif\" cellpadding=\"0\">");
		endBody.appendln("<TR>");
		endBody.appendln("<TD class=\"tdFootLeft\"><IMG src=\"" + imgPath
				+ "skin_bottom_left.gif\"></TD>");
		endBody.appendln("<TD class=\"tdFootRight\"><IMG src=\"" + imgPath
				+ "skin_bottom_right.gif\"></TD>");
		endBody.appendln(" </TR>");
		endBody.appendln("</TABLE></TD>");
		endBody.appendln("</TR>");
		endBody.appendln("</TABLE>");
		// The script finds the button cell by its id through document.all and sets its innerHTML
		// only when that element is a TD. conTdid doubles as the JavaScript variable name.
		endBody.appendln("<script language=\"javascript\">");
		endBody.appendln("var " + conTdid + "=document.all(\"" + conTdid
				+ "\");");
		endBody.appendln("if(" + conTdid + "!=null && " + conTdid
				+ ".tagName==\"TD\")");
		endBody.append("" + conTdid + ".innerHTML='");
		// buttionStr is embedded in a single-quoted JavaScript literal, so each ' is replaced with
		// \'. For example, onclick='go()' becomes onclick=\'go()\'.
		endBody.append(getButtionStr().replaceAll("\'", "\\\\\'"));
		endBody.appendln("';");
		endBody.appendln("</script>");

		try {
			pageContext.getOut().write(endBody.toString());
		} catch (IOException e) {
			if (log.isDebugEnabled()) {
				log.debug("an error occur while write output stream");
				log.debug(e.getMessage());
			}
		}
		// Rendering continues with the rest of the page after the tag.
		return this.EVAL_PAGE;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
	 */
	public int doStartTag() throws JspException {
		// The 22-character prefix is dropped and the numeric suffix is parsed, which gives 1 from
		// the initial field value.
		String temp = conTdid.substring(22, conTdid.length());
		int id_num = Integer.parseInt(temp);
		PermitContainer previousContainer = (PermitContainer) this.pageContext
				.getAttribute("BSP_Container");
		// Any container already on the page sets the id to one more than that container's id so
		// that nested or repeated containers get distinct cell ids.
		if (previousContainer != null) {
			id_num = Integer.parseInt(previousContainer.conTdid.substring(22, previousContainer.conTdid.length())) + 1;
		}
		// The rebuilt id must stay identical in the cell markup and in doEndTag's script, because
		// the script finds the cell by it. A previous container with id ...Area1 makes this one
		// ...Area2.
		conTdid = "TagContainerButtonArea" + String.valueOf(id_num);
		// Clears any buttons left from an earlier use of this tag instance.
		setButtionStr("");
		StringBufferTool startBody = new StringBufferTool(new StringBuffer());
		String imgPath = getImgPath();
		startBody
				.appendln("<TABLE class=\"tblList\" id=\"tblMain\"  width=\"100%\" height=\""
						+ getHeight() + "\" cellpadding=\"0\">");
		startBody.appendln("<TBODY>");
		startBody.appendln("<TR>");
		startBody.appendln("<TD vAlign=\"top\" height=\"15px\">");
		startBody.appendln("<TABLE width=\"100%\" background=\"" + imgPath
				+ "title_bgright.gif\" cellpadding=\"0\" cellspacing=\"0\">");

		startBody.appendln("<TR>");
		startBody.appendln("<TD vAlign=\"bottom\">");

		startBody.appendln("<TABLE class=\"tblHead\" id=\"tblHead\" background=\""
				+ imgPath + "title_bgright.gif\" cellpadding=\"0\">");
		startBody.appendln("<TR>");
		startBody.appendln("<TD><IMG src=\"" + imgPath
				+ "title_left.gif\" border=\"0\"></TD>");
		startBody
				.appendln("<TD class=\"tdHeadlineText\" id=\"tdHeadlineText\" vAlign=\"bottom\" background=\""
						+ imgPath + "title_bgleft.gif\" nowrap>");
		startBody.appendln(getTitle());

		startBody.appendln("</TD>");
		startBody.appendln("<TD><IMG src=\"" + imgPath
				+ "title_right.gif\" border=\"0\"></TD>");
		startBody.appendln("</TR>");
		startBody.appendln("</TABLE></TD>");
		// This right-aligned cell is emitted empty, and doEndTag's script fills it with the
		// buttons.
		startBody
				.appendln("<TD style=\"TEXT-ALIGN: right\" width=\"56%\" nowrap id=\""
						+ conTdid + "\">");
		startBody.appendln("</TD>");

		startBody.appendln(" </TR>");
		startBody.appendln("</TABLE>");

		startBody
				.appendln("<TABLE class=\"tblHeadline\" id=\"tblHeadline\" width=\"100%\" background=\""
						+ imgPath
						+ "skin_top_bg.gif\" cellpadding=\"0\">");
		startBody.appendln("<TR>");
		startBody.appendln("<TD class=\"tdHeadline\"><IMG src=\"" + imgPath
				+ "skin_top_left.gif\"></TD>");
		startBody
				.appendln("<TD class=\"tdHeadline\" vAlign=\"bottom\" align=\"right\"><IMG src=\""
						+ imgPath + "skin_top_right.gif\" border=\"0\"></TD>");

		startBody.appendln("</TR>");
		startBody.appendln(" </TABLE>");
		startBody.appendln(" </TD></TR>");
		startBody.appendln(" <TR><TD>");
		startBody
				.appendln("<TABLE class=\"tblWorkArea\" id=\"tblWorkArea\" width=\"100%\" height=\"100%\" cellpadding=\"0\">");
		startBody.appendln("<TR>");
		startBody.appendln("<TD class=\"tdMargin3px\" background=\"" + imgPath
				+ "skin_right.gif\"></TD>");
		// The work-area cell is left open so that the tag body renders inside it; doEndTag's first
		// line closes it.
		startBody
				.appendln("<TD class=\"tdWorkArea\" id=\"tdWorkArea\" valign=\"top\" height=\"100%\">");

		// Registration happens after the id is computed, so the next container on the page numbers
		// itself from this one.
		pageContext.setAttribute("BSP_Container", this);

		// A write failure is logged only at debug level, and the tag still returns normally.
		try {
			pageContext.getOut().write(startBody.toString());
		} catch (IOException e) {
			if (log.isDebugEnabled()) {
				log.debug("an error occur while write output stream");
				log.debug(e.getMessage());
			}
		}

		return EVAL_PAGE;
	}

	public String getButtionStr() {
		return buttionStr;
	}

	public String getFormName() {
		return formName;
	}

	/**
	 * When no imgPath is set, falls back to the skin image path for the request. A "/" is appended
	 * because every image URL is built as imgPath followed directly by a file name.
	 */
	public String getImgPath() {

		if (imgPath == null) {
			return SkinUtils.getImagePath(pageContext.getRequest())
					+ "/";
		}
		return imgPath;
	}

	public String getTitle() {
		return title;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.jsp.tagext.TagSupport#release()
	 */
	@Override
	public void release() {
		// Restores the attribute defaults for tag reuse. conTdid is not reset here, because
		// doStartTag recomputes it.
		super.release();
		buttionStr = "";
		formName = "form1";
		imgPath = null;
		title = null;
		saveBody = null;

	}

	public void setButtionStr(String buttionStr) {
		this.buttionStr = buttionStr;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

}
