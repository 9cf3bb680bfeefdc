// Stand-in for the platform's attribute name and value pair of a business or link object.
package plm.bs.bom.common;

import java.io.Serializable;

public class AttributeValue implements Serializable {
	private static final long serialVersionUID = 1L;
	public String attrName = "";
	public String attrVal = "";

	public AttributeValue(String attrName, String attrVal) {
		this.attrName = attrName;
		this.attrVal = attrVal;
	}
}
