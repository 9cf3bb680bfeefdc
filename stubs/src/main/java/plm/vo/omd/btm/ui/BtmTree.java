// Stand-in for the platform's business type tree: types hang under their parent (fName).
package plm.vo.omd.btm.ui;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import plm.corba.btm.BtmItem;
import plm.vo.omd.btm.common.BtmProvider;
import plm.vo.omd.btm.wrapper.BtmItemWrapper;

public class BtmTree extends JTree {
	private static final long serialVersionUID = 1L;

	public BtmTree() {
		initOrUpdate();
	}

	public void initOrUpdate() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("\u4e1a\u52a1\u7c7b\u578b");
		BtmItem[] items = BtmProvider.getInstance().getAllBtmItems();
		Map<String, DefaultMutableTreeNode> nodes = new HashMap<String, DefaultMutableTreeNode>();
		for (BtmItem item : items)
			nodes.put(item.name, new DefaultMutableTreeNode(new BtmItemWrapper(item)));
		for (BtmItem item : items) {
			DefaultMutableTreeNode parent = nodes.get(item.fName);
			(parent == null ? root : parent).add(nodes.get(item.name));
		}
		setModel(new DefaultTreeModel(root));
		for (int i = 0; i < getRowCount(); i++)
			expandRow(i);
	}
}
