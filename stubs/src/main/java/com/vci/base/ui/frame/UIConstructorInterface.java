// Stand-in for the platform's module contract: the host calls init(), then shows start()'s panel.
package com.vci.base.ui.frame;

import com.vci.corba.common.VCIError;

import javax.swing.JPanel;

public interface UIConstructorInterface {
	void init() throws VCIError;

	JPanel start() throws VCIError;

	void destory() throws VCIError;
}
