// Stand-in for the platform's export tree node: the bean it shows, its leaf level, a status
// message and the colour that message is drawn in.
package plm.portal.NewNewUI.Export;

import java.awt.Color;
import java.io.Serializable;

public class BaseExportNode implements Serializable {
	private static final long serialVersionUID = 1L;
	protected Object bean;
	private int leaf;
	private String message;
	private Color fontColor = Color.red;

	public Object getBean() {
		return bean;
	}

	public void setBean(Object bean) {
		this.bean = bean;
	}

	public int getLeaf() {
		return leaf;
	}

	public void setLeaf(int leaf) {
		this.leaf = leaf;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Color getFontColor() {
		return fontColor;
	}

	public void setFontColor(Color fontColor) {
		this.fontColor = fontColor;
	}
}
