// Stand-in for the platform's IDL struct of a query template definition.
package plm.corba.qt;

import java.io.Serializable;

public class QTD implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name = "";
	public String btmName = "";
	public String linkTypeName = "";
	public String creator = "";
	public String createTime = "";
	public String[] abNames = new String[0];
}
