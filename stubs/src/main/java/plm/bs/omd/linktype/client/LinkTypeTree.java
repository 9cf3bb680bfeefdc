// Stand-in for the platform's link type tree: one node per link type under the root.
package plm.bs.omd.linktype.client;

import com.vci.server.Db;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import plm.bs.omd.linktype.common.LinkTypeWrapper;
import plm.corba.linkTypeManager.LinkType;

public class LinkTypeTree extends JTree {
	private static final long serialVersionUID = 1L;

	public LinkTypeTree() {
		initOrUpdate();
	}

	public void initOrUpdate() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("\u94fe\u63a5\u7c7b\u578b");
		for (LinkType type : Db.linkTypes(null))
			root.add(new DefaultMutableTreeNode(new LinkTypeWrapper(type)));
		setModel(new DefaultTreeModel(root));
	}
}
