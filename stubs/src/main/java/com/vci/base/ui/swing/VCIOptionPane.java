// Stand-in for the platform's message box helper.
package com.vci.base.ui.swing;

import java.awt.Component;

import javax.swing.JOptionPane;

public class VCIOptionPane {
	public static void showMessage(Component parent, String message) {
		JOptionPane.showMessageDialog(parent, message);
	}
}
