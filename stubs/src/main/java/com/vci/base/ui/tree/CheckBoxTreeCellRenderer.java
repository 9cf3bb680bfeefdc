// Stand-in for the platform's check box tree renderer: a CheckBoxLabel before the tree's own
// renderer, checked when the node or one of its ancestors is checked.
package com.vci.base.ui.tree;

import com.vci.base.ui.swing.CheckBoxLabel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class CheckBoxTreeCellRenderer extends JPanel implements TreeCellRenderer {
	private static final long serialVersionUID = 1L;
	private final TreeCellRenderer delegate;
	private final CheckBoxTreeManager.CheckTreeSelectionModel selectionModel;
	private final CheckBoxLabel checkBox = new CheckBoxLabel();
	private Component shown;

	public CheckBoxTreeCellRenderer(TreeCellRenderer delegate, CheckBoxTreeManager.CheckTreeSelectionModel selectionModel) {
		super(new BorderLayout());
		this.delegate = delegate;
		this.selectionModel = selectionModel;
		setOpaque(false);
		checkBox.setOpaque(false);
		add(checkBox, BorderLayout.WEST);
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		if (shown != null)
			remove(shown);
		shown = delegate.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		add(shown, BorderLayout.CENTER);
		if (value instanceof DefaultMutableTreeNode)
			checkBox.setSelected(selectionModel.isPathChecked(new TreePath(((DefaultMutableTreeNode) value).getPath())));
		return this;
	}

	int checkBoxWidth() {
		return checkBox.getPreferredSize().width;
	}
}
