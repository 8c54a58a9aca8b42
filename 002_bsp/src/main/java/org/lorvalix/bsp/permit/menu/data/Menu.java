/*
 * Holds one node of a menu tree (display attributes, a child list and free-form options) and
 * writes the tree as XML or as a JavaScript object literal. Callers fill a node through its
 * setters, addChildren and addOption, and then call toXML or toJson on the root. Each serializer
 * writes the node's own attributes, then walks children in list order and recurses into each Menu
 * child, so one call renders the whole subtree. Nodes with display set to false produce no output,
 * and neither do their descendants. The toJson variants also collect nodes that have a non-empty
 * url into a caller-supplied map keyed by id.
 */
package org.lorvalix.bsp.permit.menu.data;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serializing a Menu also serializes its children list and options map, so every object stored in
 * them must itself be serializable for that to succeed.
 */
public class Menu implements Serializable {
	/**
	 * When false, all three serializers write nothing for this node or its subtree; toXML()
	 * returns an empty string.
	 */
	private boolean display = true;// 是否显示
	private String arrow;
	private String style;
	private String id;
	private String url;
	private String icon;
	private String title;
	private String text;
	private String backgroundColor;
	private String backgroundImage;
	private String overColor;
	private String textOverColor;
	private String target;
	private String key;
	private String type;
	private String radioGroup;
	/**
	 * Negative or zero means unset: every serializer writes width only when it is above zero, so
	 * the default -1 and an explicit 0 are both omitted, while 120 becomes width='120' in XML or
	 * width:'120' in JSON.
	 */
	private int width = -1;
	private boolean selected;
	private boolean enabled = true;
	private String borderColor;
	private boolean noBorderColor;
	private String link;
	/**
	 * The five other fields are copied through unchanged under their own names (other1 to other5)
	 * whenever they are non-null.
	 */
	private String other1;
	private String other2;
	private String other3;
	private String other4;
	private String other5;

	/**
	 * 其他选项, 输出时作为额外属性附加; 初始为 null, 首次 addOption 时创建
	 */
	private Map options = null;

	/**
	 * Holds Menu and Separator objects in display order; setChildren may replace it with null,
	 * which addChildren and every serializer check for.
	 */
	private List children = new ArrayList();
	/**
	 * Written by every serializer regardless of whether children exist; it is never derived from
	 * the child list.
	 */
	private boolean isLeaf;// 是否叶子节点

	public void setIsLeaf(boolean isLeaf) {
		this.isLeaf = isLeaf;
	}

	public boolean getIsLeaf() {
		return this.isLeaf;
	}

	/**
	 * Accepts any object, but serializers render only Menu and Separator entries (JSON renders
	 * only Menu), so other types are stored and silently left out of output.
	 */
	public void addChildren(Object children) {
		if (this.children == null) {
			this.children = new ArrayList();
		}
		this.children.add(children);
	}

	/**
	 * 添加配置参数选项, 输出时作为额外属性
	 */
	public void addOption(String key, String value) {
		// The map is created on first use, so a node that never gets an option keeps options null
		// and pays nothing for it.
		if (null == options) {
			options = new HashMap();
		}
		// Option keys become attribute names verbatim; addOption("checked", "true") adds
		// checked='true' in XML and checked:'true' in JSON, and a repeated key replaces the
		// earlier value.
		options.put(key, value);
	}

	/**
	 * 清除所有额外的配置参数
	 * 
	 */
	public void clearOptions() {
		// The map is emptied rather than dropped; serializers treat an empty map exactly like a
		// null one and write no extra attributes.
		if (null != options)
			options.clear();
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getIcon() {
		return icon;
	}

	/**
	 * 其他选项, 未添加过选项时为 null
	 */
	public Map getOptions() {
		// Returns the field itself, not a copy, so changes made through the returned map show up
		// in later output.
		return options;
	}

	public String getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public String getOverColor() {
		return overColor;
	}

	public String getRadioGroup() {
		return radioGroup;
	}

	public boolean isSelected() {
		return selected;
	}

	public String getTarget() {
		return target;
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setOverColor(String overColor) {
		this.overColor = overColor;
	}

	public void setRadioGroup(String radioGroup) {
		this.radioGroup = radioGroup;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isDisplay() {
		return display;
	}

	public void setDisplay(boolean display) {
		this.display = display;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getArrow() {
		return arrow;
	}

	public String getBackgroundImage() {
		return backgroundImage;
	}

	public String getBorderColor() {
		return borderColor;
	}

	public boolean isNoBorderColor() {
		return noBorderColor;
	}

	public String getStyle() {
		return style;
	}

	public String getTextOverColor() {
		return textOverColor;
	}

	public void setArrow(String arrow) {
		this.arrow = arrow;
	}

	public void setBackgroundImage(String backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public void setBorderColor(String borderColor) {
		this.borderColor = borderColor;
	}

	public void setNoBorderColor(boolean borderColor) {
		this.noBorderColor = borderColor;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public void setTextOverColor(String textOverColor) {
		this.textOverColor = textOverColor;
	}

	public List getChildren() {
		// Returns the live list; adding to it has the same effect as addChildren.
		return children;
	}

	public void setChildren(List children) {
		this.children = children;
	}

	/*
	 * 转换为 xml
	 */
	public String toXML() {
		// Returning an empty string lets a parent append the result unconditionally, so hidden
		// children vanish from the XML without extra checks.
		if (!isDisplay()) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("<menu ");
		if (getArrow() != null) {
			sb.append("arrow='").append(getArrow()).append("' ");
		}
		if (getStyle() != null) {
			sb.append("style='").append(getStyle()).append("' ");
		}
		if (getId() != null) {
			sb.append("id='").append(getId()).append("' ");
		}
		if (getUrl() != null) {
			sb.append("url='").append(getUrl()).append("' ");
		}
		if (getIcon() != null) {
			sb.append("icon='").append(getIcon()).append("' ");
		}
		// isLeaf is always written, which guarantees the tag has at least one attribute.
		sb.append("isLeaf='").append(getIsLeaf()).append("' ");

		if (getTitle() != null) {
			sb.append("title='").append(getTitle()).append("' ");
		}
		if (getText() != null) {
			sb.append("text='").append(getText()).append("' ");
		}
		if (getBackgroundColor() != null) {
			sb.append("background-color='").append(getBackgroundColor()).append(
					"' ");
		}
		if (getBackgroundImage() != null) {
			sb.append("background-image='").append(getBackgroundImage()).append(
					"' ");
		}
		if (getOverColor() != null) {
			sb.append("over-color='").append(getOverColor()).append("' ");
		}
		if (getTextOverColor() != null) {
			sb.append("text-overcolor='").append(getTextOverColor()).append("' ");
		}
		if (getTarget() != null) {
			sb.append("targetframe='").append(getTarget()).append("' ");
		}
		if (getKey() != null) {
			sb.append("key='").append(getKey()).append("' ");
		}
		if (getType() != null) {
			sb.append("type='").append(getType()).append("' ");
		}
		if (getRadioGroup() != null) {
			sb.append("radiogroup='").append(getRadioGroup()).append("' ");
		}
		if (getWidth() > 0) {
			sb.append("width='").append(getWidth()).append("' ");
		}
		if (getBorderColor() != null) {
			sb.append("border-color='").append(getBorderColor()).append("' ");
		}
		if (getLink() != null) {
			sb.append("link='").append(getLink()).append("' ");
		}
		if (getOther1() != null) {
			sb.append("other1='").append(getOther1()).append("' ");
		}
		if (getOther2() != null) {
			sb.append("other2='").append(getOther2()).append("' ");
		}
		if (getOther3() != null) {
			sb.append("other3='").append(getOther3()).append("' ");
		}
		if (getOther4() != null) {
			sb.append("other4='").append(getOther4()).append("' ");
		}
		if (getOther5() != null) {
			sb.append("other5='").append(getOther5()).append("' ");
		}
		// These three flags are always written in XML even at their defaults, whereas the JSON
		// serializers never write them.
		sb.append("selected='").append(isSelected()).append("' ");
		sb.append("enabled='").append(isEnabled()).append("' ");
		sb.append("noBorderColor='").append(isNoBorderColor()).append("' ");
		// Options are appended after all fixed attributes; they come from a HashMap, so their
		// order between calls is not guaranteed.
		if (null != this.options && !this.options.isEmpty()) {
			Iterator it = this.options.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				sb.append(key).append("='").append(this.options.get(key))
						.append("' ");
			}
		}
		sb.append(">");
		// Children are rendered in list order inside the open tag; for id m1 and text Home with no
		// children the result is <menu id='m1' isLeaf='false' text='Home' selected='false'
		// enabled='true' noBorderColor='false' ></menu>.
		if (children != null && !children.isEmpty()) {
			for (int i = 0; i < children.size(); i++) {
				Object o = children.get(i);
				if (o instanceof Menu) {
					Menu submenu = (Menu) o;
					sb.append(submenu.toXML());
				} else if (o instanceof Separator) {
					sb.append(((Separator) o).toXML());
				}
			}
		}
		sb.append("</menu>");
		return sb.toString();
	}

	/**
	 * 把对象转换为json字符串写入sb; 带有非空url的菜单按id放入mapMenu
	 */
	public void toJson(PrintWriter sb, Map mapMenu) {
		// 隐藏元素直接退出.
		if (!isDisplay()) {
			return;
		}
		// Own attributes go into a local buffer first because characters already printed to a
		// PrintWriter cannot be taken back, and the trailing comma may need removing.
		StringBuffer tmp = new StringBuffer();

		tmp.append("{");

		if (getArrow() != null) {
			tmp.append("arrow:'").append(getArrow()).append("',");
		}
		if (getStyle() != null) {
			tmp.append("style:'").append(getStyle()).append("',");
		}
		if (getId() != null) {
			tmp.append("id:'").append(getId()).append("',");
		}
		if (getUrl() != null) {
			tmp.append("url:'").append(getUrl()).append("',");
		}
		if (getIcon() != null) {
			tmp.append("icon:'").append(getIcon()).append("',");
		}
		tmp.append("isLeaf:'").append(getIsLeaf()).append("',");

		if (getTitle() != null) {
			tmp.append("title:'").append(getTitle()).append("',");
		}
		if (getText() != null) {
			tmp.append("text:'").append(getText()).append("',");
		}
		if (getBackgroundColor() != null) {
			tmp.append("'background-color':'").append(getBackgroundColor())
					.append("',");
		}
		if (getBackgroundImage() != null) {
			tmp.append("'background-image':'").append(getBackgroundImage()).append(
					"',");
		}
		if (getOverColor() != null) {
			tmp.append("'over-color':'").append(getOverColor()).append("',");
		}
		if (getTextOverColor() != null) {
			tmp.append("'text-overcolor':'").append(getTextOverColor()).append(
					"',");
		}
		if (getTarget() != null) {
			tmp.append("targetframe:'").append(getTarget()).append("',");
		}
		if (getKey() != null) {
			tmp.append("key:'").append(getKey()).append("',");
		}
		if (getType() != null) {
			tmp.append("type:'").append(getType()).append("',");
		}
		if (getRadioGroup() != null) {
			tmp.append("radiogroup:'").append(getRadioGroup()).append("',");
		}
		if (getWidth() > 0) {
			tmp.append("width:'").append(getWidth()).append("',");
		}
		if (getBorderColor() != null) {
			tmp.append("'border-color':'").append(getBorderColor()).append("',");
		}
		if (getLink() != null) {
			tmp.append("link:'").append(getLink()).append("',");
		}
		if (getOther1() != null) {
			tmp.append("other1:'").append(getOther1()).append("',");
		}
		if (getOther2() != null) {
			tmp.append("other2:'").append(getOther2()).append("',");
		}
		if (getOther3() != null) {
			tmp.append("other3:'").append(getOther3()).append("',");
		}
		if (getOther4() != null) {
			tmp.append("other4:'").append(getOther4()).append("',");
		}
		if (getOther5() != null) {
			tmp.append("other5:'").append(getOther5()).append("',");
		}
		if (null != this.options && !this.options.isEmpty()) {
			Iterator it = this.options.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				tmp.append(key).append(":'").append(this.options.get(key))
						.append("',");
			}
		}

		// Only nodes with a non-empty url are recorded; Map.put means a later node with the same
		// id replaces an earlier one, and the walk visits parents before their children.
		if (null != mapMenu && null != getUrl()
				&& !getUrl().equalsIgnoreCase("")) {
			mapMenu.put(this.getId(), this);
		}

		// Every attribute ends with a comma, so children:[ can follow the last one directly
		// without a separator being added.
		if (children != null && !children.isEmpty()) {
			tmp.append("children:[");
			// The buffer is printed here, before recursion, because each child writes straight to
			// the same writer.
			sb.print(tmp);
			int size = children.size();
			boolean first = true;
			for (int i = 0; i < size; i++) {
				Object o = children.get(i);
				// Hidden children are skipped before the comma is written; if the comma came
				// first, a child that prints nothing would leave a doubled comma. A list whose
				// Menu children are all hidden still yields children:[].
				if (o instanceof Menu && ((Menu) o).isDisplay()) {
					Menu submenu = (Menu) o;
					// A comma is written before every displayed child except the first.
					if (!first) {
						sb.print(",");
					}
					first = false;
					submenu.toJson(sb, mapMenu);// 直接到sb
				}
			}
			sb.print("]");
		} else {
			// The last character is always a comma because isLeaf is appended unconditionally; for
			// id m1 and text Home the buffer {id:'m1',isLeaf:'false',text:'Home', becomes
			// {id:'m1',isLeaf:'false',text:'Home'} once the closing brace is printed.
			tmp.deleteCharAt(tmp.length() - 1); // 删除前一个逗号
			sb.print(tmp);
		}

		sb.print("}");
	}

	/**
	 * 把对象转换为json字符串追加到sb; 带有非空url的菜单按id放入mapMenu
	 */
	public void toJson(StringBuffer sb, Map mapMenu) {
		// 隐藏元素直接退出.
		if (!isDisplay()) {
			return;
		}

		// Same output as the PrintWriter form, but written directly into the caller's buffer, so
		// anything the caller appended earlier sits before this object.
		sb.append("{");

		if (getArrow() != null) {
			sb.append("arrow:'").append(getArrow()).append("',");
		}
		if (getStyle() != null) {
			sb.append("style:'").append(getStyle()).append("',");
		}
		if (getId() != null) {
			sb.append("id:'").append(getId()).append("',");
		}
		if (getUrl() != null) {
			sb.append("url:'").append(getUrl()).append("',");
		}
		if (getIcon() != null) {
			sb.append("icon:'").append(getIcon()).append("',");
		}
		sb.append("isLeaf:'").append(getIsLeaf()).append("',");

		if (getTitle() != null) {
			sb.append("title:'").append(getTitle()).append("',");
		}
		if (getText() != null) {
			sb.append("text:'").append(getText()).append("',");
		}
		if (getBackgroundColor() != null) {
			sb.append("'background-color':'").append(getBackgroundColor())
					.append("',");
		}
		if (getBackgroundImage() != null) {
			sb.append("'background-image':'").append(getBackgroundImage()).append(
					"',");
		}
		if (getOverColor() != null) {
			sb.append("'over-color':'").append(getOverColor()).append("',");
		}
		if (getTextOverColor() != null) {
			sb.append("'text-overcolor':'").append(getTextOverColor()).append(
					"',");
		}
		if (getTarget() != null) {
			sb.append("targetframe:'").append(getTarget()).append("',");
		}
		if (getKey() != null) {
			sb.append("key:'").append(getKey()).append("',");
		}
		if (getType() != null) {
			sb.append("type:'").append(getType()).append("',");
		}
		if (getRadioGroup() != null) {
			sb.append("radiogroup:'").append(getRadioGroup()).append("',");
		}
		if (getWidth() > 0) {
			sb.append("width:'").append(getWidth()).append("',");
		}
		if (getBorderColor() != null) {
			sb.append("'border-color':'").append(getBorderColor()).append("',");
		}
		if (getLink() != null) {
			sb.append("link:'").append(getLink()).append("',");
		}
		if (getOther1() != null) {
			sb.append("other1:'").append(getOther1()).append("',");
		}
		if (getOther2() != null) {
			sb.append("other2:'").append(getOther2()).append("',");
		}
		if (getOther3() != null) {
			sb.append("other3:'").append(getOther3()).append("',");
		}
		if (getOther4() != null) {
			sb.append("other4:'").append(getOther4()).append("',");
		}
		if (getOther5() != null) {
			sb.append("other5:'").append(getOther5()).append("',");
		}
		// Option values are appended as given, after the fixed attributes, in the map's iteration
		// order.
		if (null != this.options && !this.options.isEmpty()) {
			Iterator it = this.options.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				sb.append(key).append(":'").append(this.options.get(key)).append(
						"',");
			}
		}

		// Registration happens before the children are walked, so a parent's entry is placed in
		// the map ahead of its descendants'.
		if (null != mapMenu && null != getUrl()
				&& !getUrl().equalsIgnoreCase("")) {
			mapMenu.put(this.getId(), this);
		}

		// Each Menu child appends its own object into sb during the loop, so the closing bracket
		// must come only after the loop ends.
		if (children != null && !children.isEmpty()) {
			sb.append("children:[");
			int size = children.size();
			boolean first = true;
			for (int i = 0; i < size; i++) {
				Object o = children.get(i);
				// The display check must come before the comma, for the same reason as in the
				// PrintWriter form: a hidden child appends nothing.
				if (o instanceof Menu && ((Menu) o).isDisplay()) {
					Menu submenu = (Menu) o;
					if (!first) {
						sb.append(",");
					}
					first = false;
					submenu.toJson(sb, mapMenu);// 直接到sb
				}
			}
			sb.append("]");
		} else {
			// This removes the comma ending this node's own last attribute, which is present
			// because isLeaf always ends with one; children-free nodes therefore close cleanly as
			// {...}.
			sb.deleteCharAt(sb.length() - 1); // 删除前一个逗号
		}

		sb.append("}");
	}

	/*
	 * 转换为xml
	 */
	public void toXML(PrintWriter sb) {
		// 如果display隐藏, 直接退出
		if (!isDisplay()) {
			return;
		}
		// The opening tag is built apart from the writer so the ampersand replacement below
		// touches only this node's tag and not output already printed by ancestors.
		StringBuffer tmp = new StringBuffer();
		tmp.append("<menu ");
		if (getArrow() != null) {
			tmp.append("arrow='").append(getArrow()).append("' ");
		}
		if (getStyle() != null) {
			tmp.append("style='").append(getStyle()).append("' ");
		}
		if (getId() != null) {
			tmp.append("id='").append(getId()).append("' ");
		}
		if (getUrl() != null) {
			tmp.append("url='").append(getUrl()).append("' ");
		}
		if (getIcon() != null) {
			tmp.append("icon='").append(getIcon()).append("' ");
		}
		tmp.append("isLeaf='").append(getIsLeaf()).append("' ");

		if (getTitle() != null) {
			tmp.append("title='").append(getTitle()).append("' ");
		}
		if (getText() != null) {
			tmp.append("text='").append(getText()).append("' ");
		}
		if (getBackgroundColor() != null) {
			tmp.append("background-color='").append(getBackgroundColor())
					.append("' ");
		}
		if (getBackgroundImage() != null) {
			tmp.append("background-image='").append(getBackgroundImage()).append(
					"' ");
		}
		if (getOverColor() != null) {
			tmp.append("over-color='").append(getOverColor()).append("' ");
		}
		if (getTextOverColor() != null) {
			tmp.append("text-overcolor='").append(getTextOverColor()).append(
					"' ");
		}
		if (getTarget() != null) {
			tmp.append("targetframe='").append(getTarget()).append("' ");
		}
		if (getKey() != null) {
			tmp.append("key='").append(getKey()).append("' ");
		}
		if (getType() != null) {
			tmp.append("type='").append(getType()).append("' ");
		}
		if (getRadioGroup() != null) {
			tmp.append("radiogroup='").append(getRadioGroup()).append("' ");
		}
		if (getWidth() > 0) {
			tmp.append("width='").append(getWidth()).append("' ");
		}
		if (getBorderColor() != null) {
			tmp.append("border-color='").append(getBorderColor()).append("' ");
		}
		if (getLink() != null) {
			tmp.append("link='").append(getLink()).append("' ");
		}
		if (getOther1() != null) {
			tmp.append("other1='").append(getOther1()).append("' ");
		}
		if (getOther2() != null) {
			tmp.append("other2='").append(getOther2()).append("' ");
		}
		if (getOther3() != null) {
			tmp.append("other3='").append(getOther3()).append("' ");
		}
		if (getOther4() != null) {
			tmp.append("other4='").append(getOther4()).append("' ");
		}
		if (getOther5() != null) {
			tmp.append("other5='").append(getOther5()).append("' ");
		}
		// As in toXML(), the three boolean flags are written even at their default values.
		tmp.append("selected='").append(isSelected()).append("' ");
		tmp.append("enabled='").append(isEnabled()).append("' ");
		tmp.append("noBorderColor='").append(isNoBorderColor()).append("' ");
		if (null != this.options && !this.options.isEmpty()) {
			Iterator it = this.options.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				tmp.append(key).append("='").append(this.options.get(key)).append(
						"' ");
			}
		}
		tmp.append(">");

		// Each & in the opening tag becomes &amp;, so an & inside a url or another value is
		// escaped here. For example, a url of a.do?x=1&y=2 is written as a.do?x=1&amp;y=2. Only
		// this node's own tag goes through this step; each Menu child escapes its own tag in its
		// recursive call, and Separator output is printed as returned. toXML() without a writer
		// does no such replacement.
		String tmpstr = tmp.toString().replaceAll("&", "&amp;");
		sb.print(tmpstr);

		// Menu children recurse with the same writer, so the whole subtree streams out in document
		// order without building one large string.
		if (children != null && !children.isEmpty()) {
			for (int i = 0; i < children.size(); i++) {
				Object o = children.get(i);
				if (o instanceof Menu) {
					Menu submenu = (Menu) o;
					submenu.toXML(sb);
				} else if (o instanceof Separator) {
					// Separator markup is printed exactly as its toXML returns it, without the
					// ampersand replacement applied to menu tags.
					sb.print(((Separator) o).toXML());
				}
			}
		}
		// The closing tag is printed after all children so that nested menus end up inside this
		// one.
		sb.print("</menu>");
	}

	/**
	 * link is written as link='...' in XML and link:'...' in JSON whenever it is non-null.
	 */
	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	/**
	 * The other1 to other5 accessors are read by all three serializers; setting one to null
	 * removes that attribute from output.
	 */
	public String getOther1() {
		return other1;
	}

	public void setOther1(String other1) {
		this.other1 = other1;
	}

	public String getOther2() {
		return other2;
	}

	public void setOther2(String other2) {
		this.other2 = other2;
	}

	public String getOther3() {
		return other3;
	}

	public void setOther3(String other3) {
		this.other3 = other3;
	}

	public String getOther4() {
		return other4;
	}

	public void setOther4(String other4) {
		this.other4 = other4;
	}

	public String getOther5() {
		return other5;
	}

	public void setOther5(String other5) {
		this.other5 = other5;
	}
}
