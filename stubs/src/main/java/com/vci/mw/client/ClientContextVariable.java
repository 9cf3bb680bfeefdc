// Stand-in for the platform's client context: the host's main frame.
package com.vci.mw.client;

import com.vci.rmip.logon.client.LogonApplication;

import javax.swing.JFrame;

public class ClientContextVariable {
	public static JFrame getFrame() {
		return LogonApplication.frame;
	}
}
