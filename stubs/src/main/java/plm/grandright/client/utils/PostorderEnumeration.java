// Stand-in for the platform's tree walk: the nodes under a root, children before parents.
package plm.grandright.client.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

public class PostorderEnumeration implements Enumeration<TreeNode> {
	private final Enumeration<TreeNode> nodes;

	public PostorderEnumeration(TreeNode root) {
		List<TreeNode> list = new ArrayList<TreeNode>();
		collect(root, list);
		nodes = Collections.enumeration(list);
	}

	private static void collect(TreeNode node, List<TreeNode> list) {
		for (int i = 0; i < node.getChildCount(); i++)
			collect(node.getChildAt(i), list);
		list.add(node);
	}

	public boolean hasMoreElements() {
		return nodes.hasMoreElements();
	}

	public TreeNode nextElement() {
		return nodes.nextElement();
	}
}
