// Stand-in for the platform's tree node: a shown name and the object it carries.
package com.vci.base.ui.tree;

import javax.swing.tree.DefaultMutableTreeNode;

public class VCIBaseTreeNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 1L;
	private final Object obj;

	public VCIBaseTreeNode(String name, Object obj) {
		super(name);
		this.obj = obj;
	}

	public Object getObj() {
		return obj;
	}
}
