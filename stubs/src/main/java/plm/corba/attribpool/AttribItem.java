// Stand-in for the platform's IDL struct of an attribute of the attribute pool.
package plm.corba.attribpool;

import java.io.Serializable;

public class AttribItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String oid = "";
	public String name = "";
	public String label = "";
	public String vtDataType = "";
	/** Reference information, "refFlag;refTypeName" (0 a business type, 1 a link type), or "". */
	public String other = "";
}
