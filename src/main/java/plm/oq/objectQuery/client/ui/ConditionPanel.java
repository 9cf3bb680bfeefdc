/*
 * Builds a condition editor for one business or link type. load fetches the type's query template
 * definitions into a combo box, and choosing a definition lists its attribute names. Each
 * attribute added by double click or drag goes through askCondition and becomes a leaf node
 * holding "attribute operator value" text, while group nodes carry "and" or "or" as their text.
 * getQT turns the tree into a QueryTemplate whose items chain each group's children with the
 * group's connector, and getSeniorTreeDoc saves the tree shape as XML. setQTUI rebuilds the tree
 * from a saved template, either from that XML or by flattening the stored condition into leaves
 * under the root.
 */
package plm.oq.objectQuery.client.ui;

import com.vci.corba.common.VCIError;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import plm.corba.btm.BtmItem;
import plm.corba.linkTypeManager.LinkType;
import plm.corba.qt.QTD;
import plm.corba.qt.QTWrapper;
import plm.oq.objectQuery.client.QTClient;
import plm.oq.objectQuery.client.QTDClient;
import plm.oq.objectQuery.common.ChildrenInfo;
import plm.oq.objectQuery.common.Condition;
import plm.oq.objectQuery.common.ConditionItem;
import plm.oq.objectQuery.common.LeafInfo;
import plm.oq.objectQuery.common.LeafValue;
import plm.oq.objectQuery.common.QueryTemplate;
import plm.oq.objectQuery.common.Tool;
import plm.oq.objectQuery.wrapper.QTDWrapper;

/**
 * 查询条件面板: 查询模板定义的属性拖入(或双击加入)条件树, 普通模式下条件以and连接,
 * 高级模式下可以加入and/or分组
 */
public class ConditionPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	// 按在文本中出现的先后识别操作符
	private static final String[] OPERATORS = { "=", "!=", "包含", "in", "not in", ">=", ">", "<=", "<" };

	/**
	 * Selects the link-type or business-type service in load and the type field written by getQT;
	 * it is set once in the constructor.
	 */
	private boolean isLink;
	/**
	 * Type name last passed to load; the empty string means no type is loaded, and getQT writes
	 * this value as the btm or link type.
	 */
	private String typeName = "";

	private JComboBox<QTDWrapper> combQTD = new JComboBox<QTDWrapper>();
	private DefaultListModel<String> attrModel = new DefaultListModel<String>();
	private JList<String> attrList = new JList<String>(attrModel);
	/**
	 * Root group of the condition tree; btnRemove never removes it, and its text is the connector
	 * getQT uses for its children.
	 */
	private DefaultMutableTreeNode root = new DefaultMutableTreeNode("and", true);
	/**
	 * asksAllowsChildren is true, so a node counts as a leaf exactly when it was created with
	 * allowsChildren false; that flag, not the child count, separates conditions from groups
	 * throughout this class.
	 */
	private DefaultTreeModel treeModel = new DefaultTreeModel(root, true);
	private JTree conditionTree = new JTree(treeModel);
	private JRadioButton rdOrdinary = new JRadioButton("普通", true);
	private JRadioButton rdSenior = new JRadioButton("高级");
	private JButton btnAnd = new JButton("and");
	private JButton btnOr = new JButton("or");
	private JButton btnRemove = new JButton("删除条件");

	public ConditionPanel(BtmItem btm, boolean isLink) {
		this.isLink = isLink;
		initUI();
		addListener();
		updateUI(btm);
	}

	private void initUI() {
		setLayout(new BorderLayout());
		setBorder(javax.swing.BorderFactory.createTitledBorder("查询条件"));
		JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
		north.add(new JLabel("查询模板定义"));
		combQTD.setPreferredSize(new Dimension(200, 25));
		north.add(combQTD);
		ButtonGroup group = new ButtonGroup();
		group.add(rdOrdinary);
		group.add(rdSenior);
		north.add(rdOrdinary);
		north.add(rdSenior);
		north.add(btnAnd);
		north.add(btnOr);
		north.add(btnRemove);
		add(north, BorderLayout.NORTH);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(attrList), new JScrollPane(conditionTree));
		split.setDividerLocation(200);
		add(split, BorderLayout.CENTER);
		attrList.setDragEnabled(true);
		// Drags from the attribute list carry the selected attribute name, and TreeTransferHandler
		// treats String data as a new condition.
		attrList.setTransferHandler(new TransferHandler() {
			private static final long serialVersionUID = 1L;

			public int getSourceActions(JComponent c) {
				return COPY;
			}

			protected Transferable createTransferable(JComponent c) {
				return new MTransferable(attrList.getSelectedValue());
			}
		});
		conditionTree.setDragEnabled(true);
		// DropMode.ON makes the drop location a node path, which importData uses as the target
		// group.
		conditionTree.setDropMode(DropMode.ON);
		conditionTree.setTransferHandler(new TreeTransferHandler());
		// Starts in ordinary mode with the and/or buttons disabled, to match rdOrdinary's initial
		// selection.
		setSenior(false);
	}

	private void addListener() {
		// Item listeners fire for both the deselected and the newly selected item, so the list is
		// cleared and then refilled from the current definition's abNames.
		combQTD.addItemListener(e -> {
			attrModel.clear();
			QTDWrapper wrapper = (QTDWrapper) combQTD.getSelectedItem();
			if (wrapper != null) {
				for (String ab : wrapper.qtd.abNames)
					attrModel.addElement(ab);
			}
		});
		rdOrdinary.addActionListener(e -> setSenior(false));
		rdSenior.addActionListener(e -> setSenior(true));
		btnAnd.addActionListener(e -> addNode(new DefaultMutableTreeNode("and", true)));
		btnOr.addActionListener(e -> addNode(new DefaultMutableTreeNode("or", true)));
		// Removes the selected node together with its whole subtree; the root is kept, so there is
		// always a group to add to.
		btnRemove.addActionListener(e -> {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) conditionTree.getLastSelectedPathComponent();
			if (node != null && node != root)
				treeModel.removeNodeFromParent(node);
		});
		attrList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && attrList.getSelectedValue() != null) {
					String text = askCondition(attrList.getSelectedValue());
					if (text != null)
						addNode(new DefaultMutableTreeNode(text, false));
				}
			}
		});
		conditionTree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) conditionTree.getLastSelectedPathComponent();
				// Only leaves can be edited; the new text replaces the node's text in place, and
				// nodeChanged repaints it.
				if (e.getClickCount() == 2 && node != null && !node.getAllowsChildren()) {
					String text = askCondition((String) node.getUserObject());
					if (text != null) {
						node.setUserObject(text);
						treeModel.nodeChanged(node);
					}
				}
			}
		});
	}

	/**
	 * 打开条件对话框, 返回"属性 操作符 值", 取消时为null
	 */
	private String askCondition(String text) {
		// The outcome is read right after setVisible(true) returns; any result other than
		// disposeByOK counts as a cancel.
		ConditionDialog dialog = new ConditionDialog(text);
		dialog.setVisible(true);
		if (dialog.getDisposeEvent() != ConditionDialog.disposeByOK)
			return null;
		// Keeps only the first whitespace-separated token of the input. Both a bare name "code"
		// and an existing leaf "code = abc" therefore yield the attribute "code", and toLeafInfo
		// later parses the resulting text back.
		return text.trim().split("\\s+")[0] + " " + dialog.getCons() + " " + dialog.getValue();
	}

	/**
	 * 加到选中的分组下(普通模式或未选中分组时加到根下)
	 */
	private void addNode(DefaultMutableTreeNode node) {
		// In ordinary mode the selection is ignored and the node always goes under the root.
		DefaultMutableTreeNode parent = root;
		Object selected = conditionTree.getLastSelectedPathComponent();
		if (rdSenior.isSelected() && selected != null)
			parent = (DefaultMutableTreeNode) selected;
		// A selected leaf sends the node to the leaf's parent group, so it lands beside that leaf;
		// leaves only ever sit under groups, so the parent is never null.
		if (!parent.getAllowsChildren())
			parent = (DefaultMutableTreeNode) parent.getParent();
		treeModel.insertNodeInto(node, parent, parent.getChildCount());
		// Expands the target group so the inserted node is visible.
		conditionTree.expandPath(new TreePath(parent.getPath()));
	}

	/**
	 * Only enables or disables the and/or buttons; groups already in the tree remain when the user
	 * switches back to ordinary mode.
	 */
	private void setSenior(boolean senior) {
		btnAnd.setEnabled(senior);
		btnOr.setEnabled(senior);
	}

	/**
	 * Returns 1 for senior mode and 0 for ordinary mode; the value is saved as levelFlag, and
	 * setQTUI uses the XML tree when it reads 1.
	 */
	public int getRadioFlag() {
		return rdSenior.isSelected() ? 1 : 0;
	}

	public void updateUI(BtmItem btm) {
		load(btm == null ? "" : btm.name);
	}

	public void updateUI(LinkType linkType) {
		load(linkType == null ? "" : linkType.name);
	}

	/**
	 * 载入类型的查询模板定义, 清空条件
	 */
	private void load(String typeName) {
		// Everything is cleared before the fetch, so an empty type name or a failed service call
		// leaves an empty panel.
		this.typeName = typeName;
		combQTD.removeAllItems();
		attrModel.clear();
		root.removeAllChildren();
		treeModel.reload();
		if (typeName.equals(""))
			return;
		try {
			// isLink decides whether definitions are looked up by link type name or by business
			// type name.
			QTD[] qtds = isLink ? QTDClient.getService().getQTDSByLinkTypeName(typeName)
					: QTDClient.getService().getQTDSByBtmName(typeName);
			for (QTD qtd : qtds)
				combQTD.addItem(new QTDWrapper(qtd));
		} catch (VCIError e) {
			e.printStackTrace();
		}
	}

	/**
	 * 条件树对应的查询模板
	 */
	public QueryTemplate getQT() {
		QueryTemplate qt = new QueryTemplate();
		if (isLink) {
			qt.setType("link");
			qt.setLinkType(typeName);
		} else {
			qt.setType("btm");
			qt.setBtmType(typeName);
		}
		// The select clause is always the single entry "*".
		List<String> clauseList = new ArrayList<String>();
		clauseList.add("*");
		qt.setClauseList(clauseList);
		Map<String, ConditionItem> ciMap = new HashMap<String, ConditionItem>();
		// ciMap is filled during the walk; a null root id means the tree has no leaf, and the
		// template then gets no condition.
		String rootName = toItem(root, ciMap);
		if (rootName != null) {
			Condition condition = new Condition();
			condition.setCIMap(ciMap);
			condition.setRootCIName(rootName);
			qt.setCondition(condition);
		}
		return qt;
	}

	/**
	 * 节点转为条件项, 分组的子项依次以分组的连接符连接; 空分组为null
	 */
	private String toItem(DefaultMutableTreeNode node, Map<String, ConditionItem> ciMap) {
		String text = (String) node.getUserObject();
		if (!node.getAllowsChildren()) {
			ConditionItem ci = new ConditionItem();
			// Ids come from the map size, so items are numbered ci1, ci2, and so on in creation
			// order, and ids are unique within one getQT call.
			ci.setId("ci" + (ciMap.size() + 1));
			ci.setLeafFlag(true);
			ci.setLeafInfo(toLeafInfo(text));
			ciMap.put(ci.getId(), ci);
			return ci.getId();
		}
		// Folds the children from left to right. For an "or" group with leaves A, B and C: A
		// becomes ci1 and B becomes ci2, then ci3 = ci1 or ci2; C becomes ci4, then ci5 = ci3 or
		// ci4, and ci5 is returned. Empty child groups return null and are skipped, so a group
		// with a single usable child returns that child's id and creates no connector item.
		String left = null;
		for (int i = 0; i < node.getChildCount(); i++) {
			String right = toItem((DefaultMutableTreeNode) node.getChildAt(i), ciMap);
			if (left == null || right == null) {
				left = left == null ? right : left;
				continue;
			}
			ConditionItem ci = new ConditionItem();
			ci.setId("ci" + (ciMap.size() + 1));
			ChildrenInfo children = new ChildrenInfo();
			children.setLeftCIName(left);
			children.setConnector(text);
			children.setRightCIName(right);
			ci.setChildrenInfo(children);
			ciMap.put(ci.getId(), ci);
			left = ci.getId();
		}
		return left;
	}

	/**
	 * "属性 操作符 值"转为叶子; in/not in的值"模板名;属性"转为嵌套的查询模板
	 */
	private LeafInfo toLeafInfo(String text) {
		// Keeps the operator whose space-padded form appears earliest. In "code = a in b", " = "
		// at index 4 beats " in " at index 8, and "a not in x" matches " not in " before " in ".
		int index = -1;
		String operator = null;
		for (String op : OPERATORS) {
			int i = text.indexOf(" " + op + " ");
			if (i != -1 && (index == -1 || i < index)) {
				index = i;
				operator = op;
			}
		}
		LeafInfo leafInfo = new LeafInfo();
		leafInfo.setClause(text.substring(0, index).trim());
		leafInfo.setOperator(operator);
		// Skips the operator and its two padding spaces: for "code = a in b", 4 + 1 + 2 = 7, so
		// the value starts at "a in b".
		String value = text.substring(index + operator.length() + 2).trim();
		LeafValue leafValue = new LeafValue();
		leafValue.setOrdinaryValue(value);
		// For in and not in, a value containing ';' is read as "template name;attribute". The
		// named saved template is fetched and parsed, its select clause is narrowed to that
		// attribute, and it replaces the plain value. If any of these steps throws, the plain text
		// value stays.
		if (operator.endsWith("in") && value.contains(";")) {
			String[] ref = value.split(";");
			try {
				QTWrapper wrapper = QTClient.getService().getQT(ref[0]);
				QueryTemplate refQt = Tool.getQTByQTText(wrapper.qtName, wrapper.qtText);
				refQt.setClauseList(new ArrayList<String>(Collections.singletonList(ref[1])));
				leafValue.setOrdinaryValue(null);
				leafValue.setQueryTemplate(refQt);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		leafInfo.setValue(leafValue);
		return leafInfo;
	}

	/**
	 * 高级模式下的条件树, 普通模式为null
	 */
	public Document getSeniorTreeDoc() {
		if (!rdSenior.isSelected())
			return null;
		// The XML mirrors the tree: each node becomes a group or leaf element carrying its text in
		// a text attribute, and the root is the document's root group.
		Document doc = DocumentHelper.createDocument();
		toElement(root, doc.addElement("group"));
		return doc;
	}

	private void toElement(DefaultMutableTreeNode node, Element e) {
		e.addAttribute("text", (String) node.getUserObject());
		for (int i = 0; i < node.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
			toElement(child, e.addElement(child.getAllowsChildren() ? "group" : "leaf"));
		}
	}

	private void fromElement(DefaultMutableTreeNode node, Element e) {
		for (Element child : e.elements()) {
			// The element name alone decides group or leaf, so the allowsChildren flag survives
			// the round trip through toElement.
			DefaultMutableTreeNode n = new DefaultMutableTreeNode(child.attributeValue("text"), child.getName().equals("group"));
			node.add(n);
			fromElement(n, child);
		}
	}

	/**
	 * 显示保存的查询模板: 高级模式取qtUIText, 普通模式取qtText中的条件
	 */
	public void setQTUI(QTWrapper qtWrapper) {
		// Resets the root to "and" first, so an ordinary-mode template always shows its conditions
		// under an and root.
		root.removeAllChildren();
		root.setUserObject("and");
		try {
			// 1 is the levelFlag value that getRadioFlag writes for senior mode.
			if (qtWrapper.levelFlag == 1) {
				rdSenior.setSelected(true);
				// The saved root group's text restores the root connector.
				Element group = DocumentHelper.parseText(qtWrapper.qtUIText).getRootElement();
				root.setUserObject(group.attributeValue("text"));
				fromElement(root, group);
			} else {
				rdOrdinary.setSelected(true);
				Condition condition = Tool.getQTByQTText(qtWrapper.qtName, qtWrapper.qtText).getCondition();
				// Without a condition the tree stays empty.
				if (condition != null)
					addLeaves(root, condition, condition.getRootCIName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// setSelected on a radio button does not fire its action listener, so the and/or buttons
		// are synchronised here.
		setSenior(rdSenior.isSelected());
		// Reloads after the node changes made outside the model. getRowCount grows as rows expand,
		// so the loop also opens nested groups.
		treeModel.reload();
		for (int i = 0; i < conditionTree.getRowCount(); i++)
			conditionTree.expandRow(i);
	}

	private void addLeaves(DefaultMutableTreeNode node, Condition condition, String id) {
		// Walks the item tree depth first, left before right, and appends every leaf directly
		// under node, dropping the and/or structure. A leaf whose value is a nested template
		// appears as "templateId;attribute", the form toLeafInfo reads back.
		ConditionItem ci = condition.getCIMap().get(id);
		if (!ci.isLeafFlag()) {
			addLeaves(node, condition, ci.getChildrenInfo().getLeftCIName());
			addLeaves(node, condition, ci.getChildrenInfo().getRightCIName());
			return;
		}
		LeafInfo leaf = ci.getLeafInfo();
		QueryTemplate ref = leaf.getValue().getQueryTemplate();
		String value = ref == null ? leaf.getValue().getOrdinaryValue() : ref.getId() + ";" + ref.getClauseList().get(0);
		node.add(new DefaultMutableTreeNode(leaf.getClause() + " " + leaf.getOperator() + " " + value, false));
	}

	/**
	 * 接收属性(新条件)或树中的节点(高级模式下移入分组)
	 */
	private class TreeTransferHandler extends TransferHandler {
		private static final long serialVersionUID = 1L;

		/**
		 * Tree drags are moves; importData performs the move itself by removing the node and
		 * reinserting it.
		 */
		public int getSourceActions(JComponent c) {
			return MOVE;
		}

		protected Transferable createTransferable(JComponent c) {
			return new MTransferable(conditionTree.getLastSelectedPathComponent());
		}

		public boolean canImport(TransferSupport support) {
			// Any drop offering the string flavour is accepted; importData works out whether the
			// data is an attribute name or a tree node.
			return support.isDrop() && support.isDataFlavorSupported(DataFlavor.stringFlavor);
		}

		public boolean importData(TransferSupport support) {
			try {
				Object data = support.getTransferable().getTransferData(DataFlavor.stringFlavor);
				TreePath target = ((JTree.DropLocation) support.getDropLocation()).getPath();
				// Selecting the drop target first makes addNode place a new condition under that
				// group in senior mode.
				if (target != null)
					conditionTree.setSelectionPath(target);
				if (data instanceof String) {
					String text = askCondition((String) data);
					if (text != null)
						addNode(new DefaultMutableTreeNode(text, false));
					// A cancelled dialog reports the drop as not imported.
					return text != null;
				}
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) data;
				DefaultMutableTreeNode parent = target == null ? root : (DefaultMutableTreeNode) target.getLastPathComponent();
				// Refuses the move in ordinary mode, for the root, onto a leaf, or into the node
				// itself or its own subtree.
				if (!rdSenior.isSelected() || node == root || !parent.getAllowsChildren() || node.isNodeDescendant(parent))
					return false;
				// Removing through the model first fires the removal event for the old position;
				// the node is then appended as the target group's last child.
				treeModel.removeNodeFromParent(node);
				treeModel.insertNodeInto(node, parent, parent.getChildCount());
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}
}
