// Stand-in for the host program's part: it starts one module (a UIConstructorInterface, shown in
// the main frame) or one wizard (a first VCIGuideStepPanel, shown in the guide dialog over the
// frame), named by class. The user name comes from the system property plm.user.
package com.vci.rmip.logon.client;

import com.vci.base.ui.frame.UIConstructorInterface;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import plm.portal.UI.dialog.VCIGuideDialog;
import plm.portal.UI.dialog.VCIGuideStepPanel;

public class LogonApplication {
	public static JFrame frame;
	public static UserObject userObject = new UserObject(System.getProperty("plm.user", "admin"));

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("usage: LogonApplication <module or first wizard step class>");
			System.exit(2);
		}
		Object module = Class.forName(args[0]).getDeclaredConstructor().newInstance();
		SwingUtilities.invokeAndWait(() -> {
			frame = new JFrame(args[0]);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setSize(1200, 800);
			try {
				if (module instanceof UIConstructorInterface) {
					((UIConstructorInterface) module).init();
					frame.setContentPane(((UIConstructorInterface) module).start());
					frame.setVisible(true);
				} else {
					frame.setVisible(true);
					new VCIGuideDialog(frame, (VCIGuideStepPanel) module).setVisible(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.exit(1);
			}
		});
	}
}
