// Stand-in for the platform's IDL struct of a stored query template.
package plm.corba.qt;

import java.io.Serializable;

public class QTWrapper implements Serializable {
	private static final long serialVersionUID = 1L;
	public String qtName = "";
	public String btmName = "";
	public String creator = "";
	public String createTime = "";
	public String qtText = "";
	public String qtUIText = "";
	public int levelFlag;
}
