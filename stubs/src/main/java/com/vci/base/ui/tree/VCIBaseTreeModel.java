// Stand-in for the platform's tree model.
package com.vci.base.ui.tree;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class VCIBaseTreeModel extends DefaultTreeModel {
	private static final long serialVersionUID = 1L;

	public VCIBaseTreeModel(TreeNode root) {
		super(root);
	}
}
