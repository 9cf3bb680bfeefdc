// Stand-in for the platform's module tree renderer.
package com.vci.rmip.framework.client.rightConfig.modelConfig;

import javax.swing.tree.DefaultTreeCellRenderer;

public class ModuleTreeCellRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;
}
