/*
 * Does the same lazy lookup of the remote qtService object as QTClientForLink, but with its own
 * static fields, so it holds a reference separate from the other client classes. start returns
 * QTPanelForLink.getInstance with no cleanInstance call before it.
 */
package plm.oq.objectQuery.client;

import com.vci.base.ui.frame.UIConstructorInterface;
import com.vci.corba.common.VCIError;

import javax.swing.JPanel;

import plm.corba.qt.QTServiceHelper;
import plm.corba.qt.QTServiceOperations;
import plm.oq.objectQuery.client.ui.QTPanelForLink;

public class QTClientForLink2 implements UIConstructorInterface {
	/**
	 * Stays null until init succeeds; getService takes null as its cue to look the service up.
	 */
	private static QTServiceOperations qtService = null;
	private static QTClientForLink2    qtClient  = null;

	private static QTClientForLink2 getInstance() {
		if (qtClient == null)
			qtClient = new QTClientForLink2();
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
			// Every exception in the lookup chain, including a runtime failure from narrow, comes
			// out as a VCIError.
			throw new VCIError("", new String[] {});
		}
	}

	@Override
	public JPanel start() throws VCIError {
		QTPanelForLink qtPanelForLink = QTPanelForLink.getInstance();
		return qtPanelForLink;
	}

	public static QTServiceOperations getService() throws VCIError {
		if (qtService == null) {
			try {
				QTClientForLink2.getInstance().init();
			} catch (VCIError e) {
				throw new VCIError("", new String[] {});
			}
		}
		return qtService;
	}
}
