// Stand-in for the platform's IDL struct pairing a link with the business object it leads to.
package plm.corba.qt;

import java.io.Serializable;

import plm.bs.bom.common.BusinessObject;
import plm.bs.bom.common.LinkObject;

public class BOAndLO implements Serializable {
	private static final long serialVersionUID = 1L;
	public BusinessObject bo = new BusinessObject();
	public LinkObject lo = new LinkObject();
}
