/*
 * Wraps a query definition so its string form is its name plus "-" and the linkTypeName, or
 * failing that the btmName, whichever is non-empty.
 */
package plm.oq.objectQuery.wrapper;

import plm.corba.qt.QTD;

public class QTDWrapper {
	public QTD qtd = null;
	public QTDWrapper(QTD qtd) {
		this.qtd = qtd;
	}
	public String toString() {
		String typeName = "";
		if (!qtd.linkTypeName.equals("")) {
			typeName = qtd.linkTypeName;
		} else if (!qtd.btmName.equals("")) {
			typeName = qtd.btmName;
		}
		
		if (typeName.equals("")) {
			return qtd.name;
		} else {
			return qtd.name + "-" + typeName;
		}
	}
}
