// Stand-in for the platform's check box tree manager: a click on a node's box checks or unchecks
// the node with its subtree. Its selection model holds the highest fully checked paths.
package com.vci.base.ui.tree;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class CheckBoxTreeManager extends MouseAdapter {
	private final JTree tree;
	private final CheckTreeSelectionModel selectionModel = new CheckTreeSelectionModel();
	private final CheckBoxTreeCellRenderer renderer;

	public CheckBoxTreeManager(JTree tree) {
		this.tree = tree;
		renderer = new CheckBoxTreeCellRenderer(tree.getCellRenderer(), selectionModel);
		tree.setCellRenderer(renderer);
		tree.addMouseListener(this);
	}

	public CheckTreeSelectionModel getSelectionModel() {
		return selectionModel;
	}

	public void mouseClicked(MouseEvent me) {
		TreePath path = tree.getPathForLocation(me.getX(), me.getY());
		Rectangle bounds = path == null ? null : tree.getPathBounds(path);
		if (bounds == null || me.getX() > bounds.x + renderer.checkBoxWidth())
			return;
		if (selectionModel.isPathChecked(path))
			selectionModel.removeSelectionPath(path);
		else
			selectionModel.addSelectionPath(path);
		tree.repaint();
	}

	public static class CheckTreeSelectionModel extends DefaultTreeSelectionModel {
		private static final long serialVersionUID = 1L;

		CheckTreeSelectionModel() {
			setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		}

		// null when nothing is checked, as the callers test (Java 17's model gives an empty array)
		public TreePath[] getSelectionPaths() {
			TreePath[] paths = super.getSelectionPaths();
			return paths.length == 0 ? null : paths;
		}

		public boolean isPathChecked(TreePath path) {
			for (TreePath p = path; p != null; p = p.getParentPath()) {
				if (isPathSelected(p))
					return true;
			}
			return false;
		}

		/**
		 * Unlike DefaultTreeSelectionModel, which adds each given path as it is, this skips a path
		 * already covered by a checked ancestor and removes any selected descendants before the
		 * path is added.
		 */
		public void addSelectionPaths(TreePath[] paths) {
			for (TreePath path : paths) {
				if (isPathChecked(path))
					continue;
				TreePath[] selected = getSelectionPaths();
				if (selected != null) {
					for (TreePath s : selected) {
						if (path.isDescendant(s))
							super.removeSelectionPaths(new TreePath[] { s });
					}
				}
				// a parent whose children are all checked becomes the checked path
				while (path.getParentPath() != null && othersChecked(path)) {
					TreeNode parent = (TreeNode) path.getParentPath().getLastPathComponent();
					for (int i = 0; i < parent.getChildCount(); i++)
						super.removeSelectionPaths(new TreePath[] { path.getParentPath().pathByAddingChild(parent.getChildAt(i)) });
					path = path.getParentPath();
				}
				super.addSelectionPaths(new TreePath[] { path });
			}
		}

		private boolean othersChecked(TreePath path) {
			TreeNode parent = (TreeNode) path.getParentPath().getLastPathComponent();
			for (int i = 0; i < parent.getChildCount(); i++) {
				TreeNode child = parent.getChildAt(i);
				if (child != path.getLastPathComponent() && !isPathSelected(path.getParentPath().pathByAddingChild(child)))
					return false;
			}
			return true;
		}

		/**
		 * Unlike DefaultTreeSelectionModel, which ignores a path that is not itself selected, this
		 * also unchecks a path under a checked ancestor; e.g. with A checked, removing A/B/C
		 * leaves B's other children and A's other children selected.
		 */
		public void removeSelectionPaths(TreePath[] paths) {
			for (TreePath path : paths) {
				if (isPathSelected(path)) {
					super.removeSelectionPaths(new TreePath[] { path });
					continue;
				}
				TreePath checked = path.getParentPath();
				while (checked != null && !isPathSelected(checked))
					checked = checked.getParentPath();
				if (checked == null)
					continue;
				// uncheck the checked ancestor, then check again all that lies beside the path
				super.removeSelectionPaths(new TreePath[] { checked });
				for (TreePath p = path; !p.equals(checked); p = p.getParentPath()) {
					TreeNode parent = (TreeNode) p.getParentPath().getLastPathComponent();
					for (int i = 0; i < parent.getChildCount(); i++) {
						if (parent.getChildAt(i) != p.getLastPathComponent())
							super.addSelectionPaths(new TreePath[] { p.getParentPath().pathByAddingChild(parent.getChildAt(i)) });
					}
				}
			}
		}
	}
}
