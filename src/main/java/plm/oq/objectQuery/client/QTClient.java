/*
 * Looks up the remote object named qtService through a CORBA name service and keeps it in a static
 * field, which getService hands out. start gives the UI a QTPanel2 after calling cleanInstance.
 * init returns at once when the service is already held, so repeated calls reuse one reference,
 * and any lookup failure becomes a VCIError.
 */
package plm.oq.objectQuery.client;

import com.vci.base.ui.frame.UIConstructorInterface;
import com.vci.corba.common.VCIError;

import javax.swing.JPanel;

import plm.corba.qt.QTServiceHelper;
import plm.corba.qt.QTServiceOperations;
import plm.oq.objectQuery.client.ui.QTPanel2;

public class QTClient implements UIConstructorInterface {
	private static QTServiceOperations qtService = null;
	private static QTClient           qtClient   = null;

	private static QTClient getInstance() {
		if (qtClient == null)
			qtClient = new QTClient();
		return qtClient;
	}

	@Override
	public void destory() throws VCIError {

	}

	@Override
	public void init() throws VCIError {
		if (qtService != null)
			return;

		try {
			com.vci.base.common.corbautil.NameServiceUtility nsu = new com.vci.base.common.corbautil.NameServiceUtility(
					false);
			nsu.InitORBEnv();
			nsu.InitORB();
			nsu.InitNameContext();
			qtService = QTServiceHelper
					.narrow(nsu.getObjectByName("qtService"));
		} catch (Exception e) {
			e.printStackTrace();
			throw new VCIError("", new String[] {});
		}
	}

	@Override
	public JPanel start() throws VCIError {
		QTPanel2.cleanInstance();
		QTPanel2 qtPanel = QTPanel2.getInstance();
		return qtPanel;
	}

	/**
	 * Synchronized, so two threads calling it at the same moment cannot both run init.
	 */
	public static synchronized QTServiceOperations getService() throws VCIError {
		if (null == qtService) {
			try {
				QTClient.getInstance().init();
			} catch (VCIError e) {
				e.printStackTrace();
				throw new VCIError("", new String[] {});
			}
		}
		return qtService;
	}
}
