// Stand-in for the platform's message box helper of its components package.
package com.vci.base.ui.swing.components;

import java.awt.Component;

import javax.swing.JOptionPane;

public class VCIJOptionPane {
	public static void showMessage(Component parent, String message) {
		JOptionPane.showMessageDialog(parent, message);
	}
}
