/*
 * Export tree for query templates of link types. A String root holds one node per link type that
 * has templates, and each of those holds the templates whose btmName equals that type's name. init
 * sets single selection, builds the nodes under the row 0 path, then attaches a check box manager.
 * Link types and templates are fetched from the services only while linkTypes is null and are then
 * kept in fields. The data and log file names share the prefix VCIQTMODELFILE and the timestamp,
 * and differ only in extension.
 */
package plm.oq.objectQuery.client.ui.linkqtexport;

import com.vci.base.ui.tree.CheckBoxTreeManager;
import com.vci.corba.common.VCIError;
import com.vci.mw.client.ClientContextVariable;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import plm.bs.omd.linktype.client.LinkTypeStart;
import plm.corba.linkTypeManager.LinkType;
import plm.corba.qt.QTWrapper;
import plm.oq.objectQuery.client.QTClient;
import plm.portal.NewNewUI.Export.ExportTreeCellRenderer;
import plm.portal.NewNewUI.Export.VCIExportTree;

/**
 * 导出树
 * 
 */
public class LinkQTExportTree extends VCIExportTree {
	private static final long serialVersionUID = 1L;
	/**
	 * Created in init only when no manager was set before, so a manager given through the setter
	 * is kept.
	 */
	private CheckBoxTreeManager treeManager = null;

	public CheckBoxTreeManager getTreeManager() {
		return treeManager;
	}
	
	public void setTreeManager(CheckBoxTreeManager treeManager) {
		this.treeManager = treeManager;
	}

	public LinkQTExportTree(DefaultTreeModel treeModel) {
		super(treeModel);
		this.setCellRenderer(new ExportTreeCellRenderer());
	}

	public LinkQTExportTree() {
		super(new DefaultTreeModel(new DefaultMutableTreeNode("业务类型")));
		this.setCellRenderer(new ExportTreeCellRenderer());
	}
	
	public boolean hasSelectExportContent() {
		return false;
	}
	
	public HashMap getExportBeans(HashMap beans, PrintWriter writer, JTable logTable) {
		return null;
	}
	/**
	 * 获取导出数据文件名
	 * @param exportPath - 导出目录
	 * @param timestamp - 时间戳
	 * @return 导出数据文件的完整路径名
	 */
	@Override
	public String getExportDataFileName(String exportPath,Long timestamp) {
		// For path "out" and timestamp 12345 this gives out, the platform separator, then
		// VCIQTMODELFILE12345.vciqtf.
		return exportPath+File.separator+"VCIQTMODELFILE"+timestamp+".vciqtf";
	}

	@Override
	public String getExportLogFileName(String exportPath,Long timestamp) {
		return exportPath+File.separator+"VCIQTMODELFILE"+timestamp+".log";
	}
	
	public void init() {
		this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Nodes are added before the check box manager is created, so the manager is built on the
		// filled tree.
		this.initExportTree(getPathForRow(0));
		// 初始化树形复选框管理器
		if(treeManager == null)
			treeManager = new CheckBoxTreeManager(this);
	}

	private QTWrapper[] qts = null; // 所有查询模板对象
	private LinkType[] linkTypes = null;	// 含有查询模板的链接类型
	/**
	 * 功能描述:加载链接类型及其查询模板到导出树
	 *
	 */
	private void initExportTree(TreePath rootTreePath) {
		try {
			System.out.println(this.getParent());
			// The service calls run only on the first load. Later calls reuse the cached arrays.
			if(linkTypes == null) {
				List<LinkType> linkTypeList = new ArrayList<LinkType>();
				linkTypes = LinkTypeStart.getService().getLinkTypes(); //调用服务器端的方法：查询所有链接类型

				for (LinkType linkType : linkTypes) {
					// One getQTS call per link type serves only to test whether it has templates.
					// Types that return an empty array are left out of the tree.
					QTWrapper[] qtWrappers =  QTClient.getService().getQTS(linkType.name);
					if(qtWrappers.length != 0) { // 链接类型下没有查询模板时，不显示这个链接类型
						linkTypeList.add(linkType);
					}
				}
				
				linkTypes = linkTypeList.toArray(new LinkType[linkTypeList.size()]);
				//只去获取一次，然后放在这里。
				qts = QTClient.getService().getAllQTS();
			}
			
			DefaultTreeModel model = (DefaultTreeModel) this.getModel(); //获取树模型
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) rootTreePath.getLastPathComponent(); //获取根对象。
			this.addExportTreeNode(model, root, linkTypes, qts);
			TreeNode treeRoot = (TreeNode) getModel().getRoot(); 
			TreePath rootPath = new TreePath(treeRoot);
			expandPath(rootPath); // 展开根节点
		} catch (VCIError e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(ClientContextVariable.getFrame(),
					"刷新分类树异常：" + e.getMessage(), "系统异常",
					JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * 加载业务对象树节点
	 * @param model
	 * @param node
	 * @param linkTypeItems
	 * @param qtItems
	 */
	private void addExportTreeNode(DefaultTreeModel model,
			DefaultMutableTreeNode node, LinkType[] linkTypeItems, QTWrapper[] qtItems) {
		String curBtmName = "";
		Object userObj = node.getUserObject();
		// A String user object marks the root, so one link type node is added for each type, and
		// the method recurses into each one to add its templates.
		if (userObj instanceof String) { // 第一层
			DefaultMutableTreeNode child;
			
			
			for (LinkType linkType : linkTypeItems) {
				child = new DefaultMutableTreeNode(new LinkQTExportBTMNode(linkType));
				model.insertNodeInto(child, node, node.getChildCount());
				addExportTreeNode(model, child, linkTypeItems, qtItems);
			}
		} else if (userObj instanceof LinkQTExportBTMNode) {// 第二层
			LinkType linkType = ((LinkQTExportBTMNode) userObj).getBean();
			DefaultMutableTreeNode child;
			curBtmName = linkType.name;
			for (QTWrapper qtItem : qtItems) {
				// Every link type scans the full template array, so the work grows with the number
				// of types times the number of templates.
				if (!curBtmName.equals("") && qtItem.btmName.equals(curBtmName)) {	// 如果是当前BTM下的查询模板，则加入树型节点
					child = new DefaultMutableTreeNode(new LinkQTExportQTNode(qtItem));
					model.insertNodeInto(child, node, node.getChildCount());
				}
			}
		}
		// Reloading the node refreshes the view of that subtree after the insertions.
		model.reload(node);
		return;
	}
}
