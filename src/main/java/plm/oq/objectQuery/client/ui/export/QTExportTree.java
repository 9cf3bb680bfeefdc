/*
 * Swing tree that shows QTs grouped under the business-type hierarchy they belong to, for choosing
 * what to export. init sets single selection, builds the tree under the root row and then attaches
 * a CheckBoxTreeManager unless one was set. initExportTree loads all business types and QTs once,
 * caches them in btmArray, btmItemName and qts, and trims btmArray to the types that own a QT plus
 * their ancestors. addExportTreeNode walks that trimmed array recursively: the root gets types
 * with no parent, and each type node gets its child types followed by its QT leaves.
 */
package plm.oq.objectQuery.client.ui.export;

import com.vci.base.ui.tree.CheckBoxTreeManager;
import com.vci.corba.common.VCIError;
import com.vci.mw.client.ClientContextVariable;

import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import plm.corba.btm.BtmItem;
import plm.corba.qt.QTWrapper;
import plm.oq.objectQuery.client.QTClient;
import plm.portal.NewNewUI.Export.ExportTreeCellRenderer;
import plm.portal.NewNewUI.Export.VCIExportTree;
import plm.vo.omd.btm.ui.BtmClient;

/**
 * 
 * QT导出树：按业务类型层级显示QT节点
 *
 */
public class QTExportTree extends VCIExportTree{

	private static final long serialVersionUID = 1L;
	private CheckBoxTreeManager treeManager=null;
	
	public CheckBoxTreeManager getTreeManager() {
		return treeManager;
	}
	public void setTreeManager(CheckBoxTreeManager treeManager) {
		this.treeManager = treeManager;
	}
	public QTExportTree(DefaultTreeModel treeModel) {
		super(treeModel);		
		setCellRenderer(new ExportTreeCellRenderer());
	}
	public QTExportTree() {
		super(new DefaultTreeModel(new DefaultMutableTreeNode("业务类型")));
		setCellRenderer(new ExportTreeCellRenderer());


	}
	@Override
	public String getExportDataFileName(String path, Long id) {

		// For example, path "/tmp" and id 5 give "/tmp" + separator + "VCIQTMODELFILE5.xls"; the
		// log name below differs only in ".log".
		return path + File.separator + "VCIQTMODELFILE" + id + ".xls";
	}

	public HashMap getExportBeans(HashMap exportBeans, PrintWriter logFileWriter, final JTable tblExportLog) {
		return null;
	}

	@Override
	public String getExportLogFileName(String path, Long id) {

		return path + File.separator + "VCIQTMODELFILE" + id + ".log";
	}

	public boolean hasSelectExportContent() {
		
		return false;
	}

	/**
	 * 导出树界面显示所需初始化的工作
	 */
	public void init() {
		this.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Row 0 is the root, so the whole type hierarchy is built beneath it.
		initExportTree(getPathForRow(0));
		
		// A manager supplied earlier through setTreeManager is kept.
		if(this.treeManager==null)
			treeManager = new CheckBoxTreeManager(this);
		
	}
	
	private BtmItem[] btmArray=null;
	private Map<String, BtmItem> btmItemName=new HashMap<String, BtmItem>();
	private QTWrapper[] qts=null;
	
	/**
	 * 初始化分类树
	 * @param path 要添加子节点的树路径
	 */
	private void initExportTree(TreePath path) {

		try {

			System.out.println(getParent());
			// btmArray is null only on the first call; later calls reuse the cached trimmed arrays
			// without asking the server again.
			if(this.btmArray==null)
			{
				btmItemName.clear();
				this.btmArray = BtmClient.getService().getAllBtmItem("");
				this.qts=QTClient.getService().getAllQTS();
				// btmItemName keeps every type, not just the trimmed ones, so saveParentBtm can
				// climb through any ancestor.
				for(BtmItem item:btmArray)
				{
					btmItemName.put(item.name, item);
				}
				// 只保留有QT的业务类型及其所有父类型
				HashSet<BtmItem> btms=new HashSet<BtmItem>();
				for(QTWrapper qt:qts)
				{
					saveParentBtm(qt.btmName, btms);
				}
				// The HashSet drops duplicates when several QTs share a type or ancestor, and
				// sibling order in the tree follows its iteration order. Example: a QT on C, whose
				// parent is B, whose parent is A with empty fName, keeps {C, B, A}. A type with no
				// QT and no QT-owning descendant is dropped.
				btmArray=btms.toArray(new BtmItem[btms.size()]);
			}

			DefaultTreeModel model = (DefaultTreeModel) getModel();
			DefaultMutableTreeNode sel = (DefaultMutableTreeNode) path
					.getLastPathComponent();
			addExportTreeNode(model, sel, btmArray, qts);
			TreeNode r = (TreeNode) getModel().getRoot();
			TreePath tp = new TreePath(r);
			// Expands the root so the top-level types are visible.
			expandPath(tp);

		} catch (VCIError e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(ClientContextVariable.getFrame(),
					"刷新分类树异常：" + e.getMessage(), "系统异常",
					JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * 保存当前类型及所有父类型
	 * @param btmName
	 * @param btms
	 */
	private void saveParentBtm(String btmName, HashSet<BtmItem> btms)
	{
		// Recursion stops at the first name not in btmItemName, such as the empty fName of a
		// top-level type.
		if(this.btmItemName.containsKey(btmName))
		{
			BtmItem parent=this.btmItemName.get(btmName);
			btms.add(parent);
			this.saveParentBtm(parent.fName, btms);
		}
	}
	
	/**
	 * 查询业务类型的QT，没有QT时获取其子类型名
	 * @param item
	 */
	private void filterBtmItem(BtmItem item)
	{
		try {
			QTWrapper[] temp=QTClient.getService().getQTS(item.name);
			if(temp.length==0)
			{
				String[] children=BtmClient.getService().getChildrenNames(item.name);
				for(int i=0;i<children.length;i++)
				{
				}
			}
		} catch (VCIError e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 创建树节点
	 * @param model
	 * @param parTreeNode
	 * @param allBtm
	 * @param qts
	 */
	private void addExportTreeNode(DefaultTreeModel model,
			DefaultMutableTreeNode parTreeNode,
			BtmItem[] allBtm, 
			QTWrapper[] qts) {

		String curBtmName="";
		Object userObj = parTreeNode.getUserObject();
		// Only the root holds a String. Type nodes hold QTExportBTMNode, and QT leaves are never
		// passed back in, so they get no children.
		if (userObj instanceof String) { // 根节点下添加没有父类型的业务类型
			for(BtmItem item:allBtm)
			{
				// A type whose fName names a type missing from the loaded list matches neither
				// this branch nor any parent below, so it never appears.
				if(item.fName.equals(""))
				{
					QTExportBTMNode root = new QTExportBTMNode(item);
					DefaultMutableTreeNode tnode = new DefaultMutableTreeNode(root);
					model.insertNodeInto(tnode, parTreeNode, parTreeNode.getChildCount());
					addExportTreeNode(model, tnode, allBtm, qts);
				}
			}
		}else if(userObj instanceof QTExportBTMNode){
			curBtmName=((QTExportBTMNode)userObj).getBean().name;
			for(BtmItem item:allBtm)
			{
				if(item.fName.equals(curBtmName))
				{
					QTExportBTMNode root = new QTExportBTMNode(item);
					DefaultMutableTreeNode tnode = new DefaultMutableTreeNode(root);
					model.insertNodeInto(tnode, parTreeNode, parTreeNode.getChildCount());
					addExportTreeNode(model, tnode, allBtm, qts);					
				}
			}
			// QT leaves are added after the child types, so subtypes are listed first under each
			// type node.
			for(QTWrapper qt:qts)
			{
				if(!curBtmName.equals("") && qt.btmName.equals(curBtmName))
				{
					DefaultMutableTreeNode tnode = new DefaultMutableTreeNode(new QTExportQTNode(qt));
					model.insertNodeInto(tnode, parTreeNode,
							parTreeNode.getChildCount());					
				}
			}
		}
		
		// Each recursive call reloads its own subtree, so every inserted level is reported to the
		// view.
		model.reload(parTreeNode);

	}


	
}
