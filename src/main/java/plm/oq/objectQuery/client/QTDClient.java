/*
 * Connects lazily to a different remote object, qtdService, through the CORBA name service and
 * caches it in a static field for getService. start returns the panel from QTDPanel2.getInstance
 * without resetting it.
 */
package plm.oq.objectQuery.client;

import com.vci.base.ui.frame.UIConstructorInterface;
import com.vci.corba.common.VCIError;

import javax.swing.JPanel;

import plm.corba.qt.QTDServiceHelper;
import plm.corba.qt.QTDServiceOperations;
import plm.oq.objectQuery.client.ui.QTDPanel2;

public class QTDClient implements UIConstructorInterface {
	private static QTDServiceOperations qtdService = null;
	private static QTDClient            qtdClient  = null;

	private static QTDClient getInstance() {
		if (qtdClient == null)
			qtdClient = new QTDClient();
		return qtdClient;
	}

	@Override
	public void destory() throws VCIError {

	}

	@Override
	public void init() throws VCIError {
		// A non-null reference means an earlier init succeeded, so the ORB setup below is skipped.
		if (qtdService != null)
			return;

		try {
			com.vci.base.common.corbautil.NameServiceUtility nsu = new com.vci.base.common.corbautil.NameServiceUtility(
					false);
			// The ORB environment, the ORB and the naming context are set up in this order before
			// the name lookup.
			nsu.InitORBEnv();
			nsu.InitORB();
			nsu.InitNameContext();
			qtdService = QTDServiceHelper.narrow(nsu
					.getObjectByName("qtdService"));
		} catch (Exception e) {
			throw new VCIError("", new String[] {});
		}
	}

	@Override
	public JPanel start() throws VCIError {
		QTDPanel2 qtdPanel = QTDPanel2.getInstance();
		return qtdPanel;
	}

	public static QTDServiceOperations getService() throws VCIError {
		if (null == qtdService) {
			try {
				QTDClient.getInstance().init();
			} catch (VCIError e) {
				throw new VCIError("", new String[] {});
			}
		}
		return qtdService;
	}
}
