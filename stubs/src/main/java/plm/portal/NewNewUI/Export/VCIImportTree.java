// Stand-in for the platform's import tree base.
package plm.portal.NewNewUI.Export;

import java.io.PrintWriter;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public abstract class VCIImportTree extends JTree {
	private static final long serialVersionUID = 1L;

	public VCIImportTree(TreeModel model) {
		super(model);
	}

	/** Expands (or collapses) the path and everything under it. */
	public void expandAllTreeNode(TreePath parent, boolean expand) {
		TreeNode node = (TreeNode) parent.getLastPathComponent();
		for (int i = 0; i < node.getChildCount(); i++)
			expandAllTreeNode(parent.pathByAddingChild(node.getChildAt(i)), expand);
		if (expand)
			expandPath(parent);
		else
			collapsePath(parent);
	}

	public abstract String getExportDataFileName(String filePath, Long currentTimes);

	public abstract boolean hasSelectImportContent();

	public abstract void exeImport(PrintWriter logFileWriter, JTable tblExportLog);
}
