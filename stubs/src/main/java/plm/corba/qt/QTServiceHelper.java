// Stand-in for the platform's IDL helper: no ORB here, narrow casts the in-process server object.
package plm.corba.qt;

public class QTServiceHelper {
	public static QTServiceOperations narrow(Object obj) {
		return (QTServiceOperations) obj;
	}
}
