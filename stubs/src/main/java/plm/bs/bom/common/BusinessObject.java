// Stand-in for the platform's business object: its type, oid and attribute values.
package plm.bs.bom.common;

import java.io.Serializable;

public class BusinessObject implements Serializable {
	private static final long serialVersionUID = 1L;
	public String oid = "";
	public String btName = "";
	public AttributeValue[] newAttrValList = new AttributeValue[0];
}
