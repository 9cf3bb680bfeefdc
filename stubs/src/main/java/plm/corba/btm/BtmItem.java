// Stand-in for the platform's IDL struct of a business type.
package plm.corba.btm;

import java.io.Serializable;

public class BtmItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String oid = "";
	public String name = "";
	public String label = "";
	public String description = "";
	public String fName = "";
	public String createTime = "";
	public String creator = "";
	public String modifier = "";
	public String modifyTime = "";
	public String ts = "";
	public String delimiter = "";
	public String imageName = "";
	public String implClass = "";
	public String lifeCycle = "";
	public String revRuleName = "";
	public String shape = "";
	public boolean isAbstract;
	public boolean revInput;
	public int revLevel;
	public int verRuleName;
	public String[] apNameArray = new String[0];
	public String[] lifeCycles = new String[0];
}
