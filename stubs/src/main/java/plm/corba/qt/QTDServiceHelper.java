// Stand-in for the platform's IDL helper: no ORB here, narrow casts the in-process server object.
package plm.corba.qt;

public class QTDServiceHelper {
	public static QTDServiceOperations narrow(Object obj) {
		return (QTDServiceOperations) obj;
	}
}
