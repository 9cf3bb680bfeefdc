// Stand-in for the platform's tree.
package com.vci.base.ui.tree;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

public class VCIBaseTree extends JTree {
	private static final long serialVersionUID = 1L;

	public VCIBaseTree(TreeModel model, TreeCellRenderer renderer) {
		super(model);
		setCellRenderer(renderer);
	}
}
