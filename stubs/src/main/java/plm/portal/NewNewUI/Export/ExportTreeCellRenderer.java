// Stand-in for the platform's export tree renderer: a node with a status message is drawn in its
// font colour.
package plm.portal.NewNewUI.Export;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ExportTreeCellRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		Object obj = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : null;
		if (obj instanceof BaseExportNode && ((BaseExportNode) obj).getMessage() != null)
			setForeground(((BaseExportNode) obj).getFontColor());
		return this;
	}
}
