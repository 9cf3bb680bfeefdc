// Stand-in for the platform's name service: no ORB and no network; it hands out the one
// in-process server object for "qtService" and "qtdService".
package com.vci.base.common.corbautil;

import com.vci.server.QTDServiceImpl;
import com.vci.server.QTServiceImpl;

public class NameServiceUtility {
	private static final QTServiceImpl QT_SERVICE = new QTServiceImpl();
	private static final QTDServiceImpl QTD_SERVICE = new QTDServiceImpl();

	public NameServiceUtility(boolean flag) {
	}

	public void InitORBEnv() {
	}

	public void InitORB() {
	}

	public void InitNameContext() {
	}

	public Object getObjectByName(String name) {
		if ("qtService".equals(name))
			return QT_SERVICE;
		if ("qtdService".equals(name))
			return QTD_SERVICE;
		throw new IllegalArgumentException("no object named " + name);
	}
}
