// Stand-in for the platform's IDL struct of a link type.
package plm.corba.linkTypeManager;

import java.io.Serializable;

public class LinkType implements Serializable {
	private static final long serialVersionUID = 1L;
	public String oid = "";
	public String name = "";
	public String tag = "";
	public String description = "";
	public String[] attributes = new String[0];
	public String[] btmItemsFrom = new String[0];
	public String[] btmItemsTo = new String[0];
}
