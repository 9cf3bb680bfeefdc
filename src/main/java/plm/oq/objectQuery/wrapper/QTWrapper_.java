/*
 * Wraps a query template so that its string form, wherever it is displayed, is just its qtName.
 */
package plm.oq.objectQuery.wrapper;

import plm.corba.qt.QTWrapper;

public class QTWrapper_ {
	public QTWrapper qtWrapper = null;
	public QTWrapper_ (QTWrapper qtWrapper) {
		this.qtWrapper = qtWrapper;
	}
	public String toString() {
		return qtWrapper.qtName;
	}
}
