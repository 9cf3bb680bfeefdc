// Stand-in for the platform's export tree base: subclasses name the data and log files.
package plm.portal.NewNewUI.Export;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

public abstract class VCIExportTree extends JTree {
	private static final long serialVersionUID = 1L;

	public VCIExportTree(TreeModel model) {
		super(model);
	}

	public abstract String getExportDataFileName(String path, Long id);

	public abstract String getExportLogFileName(String path, Long id);
}
