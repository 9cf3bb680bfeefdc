// Stand-in for the platform's check box drawn before each node of a check box tree.
package com.vci.base.ui.swing;

import javax.swing.JCheckBox;

public class CheckBoxLabel extends JCheckBox {
	private static final long serialVersionUID = 1L;
}
