/*
 * Contract for a serializable export log row, readable as column objects or as text.
 */
package plm.oq.objectQuery.client.ui.export;

import java.io.Serializable;

public interface IExportLogBean extends Serializable{
	public static String RIGHT_STATE="正常";
	long serialVersionUID=1;
	public Object[] getLogRowObjcets();
	public String getLogRowContent();

}
