// Stand-in for the platform's link object: its link type, both ends and attribute values.
package plm.bs.bom.common;

import java.io.Serializable;

public class LinkObject implements Serializable {
	private static final long serialVersionUID = 1L;
	public String oid = "";
	public String ltName = "";
	public String fromOid = "";
	public String fromBTName = "";
	public String toOid = "";
	public String toBTName = "";
	public AttributeValue[] newAttrValList = new AttributeValue[0];
}
