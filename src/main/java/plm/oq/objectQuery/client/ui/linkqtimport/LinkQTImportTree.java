/*
 * Loads a serialized link-type query-template export file and shows its contents as a read-only
 * check-box tree of link types, each with its query templates beneath it. initTree reads the file
 * through a class-name filter, then addImportData compares the imported data with the server's
 * link types, query templates and template definitions. That comparison fills the shared lists
 * with items whose names carry "@#...$%" status markers. addExportTreeNode then builds the tree
 * nodes, strips those markers and turns each one into a message on its node. Template definitions
 * that the server does not yet have are collected in norepQTDs, which callers read through
 * getNorepQTDs.
 */
package plm.oq.objectQuery.client.ui.linkqtimport;

import com.vci.base.ui.swing.CheckBoxLabel;
import com.vci.base.ui.swing.VCIOptionPane;
import com.vci.base.ui.tree.CheckBoxTreeCellRenderer;
import com.vci.base.ui.tree.CheckBoxTreeManager;
import com.vci.corba.common.VCIError;
import com.vci.rmip.logon.client.LogonApplication;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import plm.bs.omd.linktype.client.LinkTypeStart;
import plm.corba.linkTypeManager.LinkType;
import plm.corba.qt.QTD;
import plm.corba.qt.QTWrapper;
import plm.oq.objectQuery.client.QTClient;
import plm.oq.objectQuery.client.QTDClient;
import plm.oq.objectQuery.client.ui.export.QTExportQTNode;
import plm.oq.objectQuery.client.ui.linkqtexport.LinkQTExportBTMNode;
import plm.oq.objectQuery.client.ui.linkqtexport.LinkQTExportData;
import plm.portal.NewNewUI.Export.ExportTreeCellRenderer;
import plm.portal.NewNewUI.Export.VCIImportTree;

public class LinkQTImportTree extends VCIImportTree{
	
	private static final long serialVersionUID = 1L;
	
	private CheckBoxTreeManager treeManager = null;
	/**
	 * Holds link types with a status marker appended to the name; getPLQtWrapper reads these
	 * markers, so link types must be filled in first.
	 */
	private List<LinkType> linkTypeNew = new ArrayList<LinkType>();		//用来存放带状态标记的链接类型
	/**
	 * Holds query templates with their marker appended; only templates whose btmName matches an
	 * entry in linkTypeNew are added.
	 */
	private List<QTWrapper> qTWrapperNew = new ArrayList<QTWrapper>();	//用来存放带状态标记的查询模板
	private LinkQTExportData qtExportData = null;			//导入的模板相关信息
	/**
	 * Keyed by link type name; a key is present only when at least one imported definition is
	 * missing on the server.
	 */
	private Map<String, QTD[]> norepQTDs = new HashMap<String, QTD[]>();//存储所选项可导入QTD[],Map<所选关联被业务对象名,要导入的QTD[]>;
	public LinkQTImportTree(DefaultTreeModel treeModel) {
		super(treeModel);
	}
	
	public LinkQTImportTree() {
		super(new DefaultTreeModel(new DefaultMutableTreeNode("链接类型")));
		this.setCellRenderer(new ExportTreeCellRenderer());
	}
	
	/**
	 * @description: 对菜单进行初始化
	 * @param: 
	 * @return: 
	 */		
	public void init() {
		this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		if (this.treeManager == null) {
			this.treeManager = new CheckBoxTreeManager(this);
		}
	}
	
	/**
	 * @description: 导入模板同步对象的树
	 * @param: filePath:导入数据流文件地址
	 * @return: 
	 */	
	public void initTree(String filePath) {
		this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		this.linkTypeNew.clear();
		this.qTWrapperNew.clear();//每点一次导入，先清空
		this.norepQTDs.clear();
		this.qtExportData = null;
		if(filePath != null && !filePath.equals("")){
			// resolveClass is overridden so that only class names accepted by isImportDataClass
			// can be loaded; any other class aborts the read with an InvalidClassException, which
			// the catch below reports.
			try (FileInputStream in = new FileInputStream(filePath);
					ObjectInputStream obj = new ObjectInputStream(in) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						if (!isImportDataClass(desc.getName())) {
							throw new InvalidClassException(desc.getName(), "unsupported class in import file");
						}
						return super.resolveClass(desc);
					}
				}) {
				this.qtExportData = (LinkQTExportData) obj.readObject();
				
			} catch (Exception e) {
				VCIOptionPane.showMessage(LogonApplication.frame,"导入对象未获取成功！！");
				e.printStackTrace();
			}
		}
		if (this.qtExportData == null) {
			this.setModel(new DefaultTreeModel(new DefaultMutableTreeNode("链接类型")));
		}else{
			// Marks the items first, then copies the marked lists into arrays so the tree builder
			// can walk them.
			addImportData();
			LinkType[] linkTypeArray = this.linkTypeNew.toArray(new LinkType[this.linkTypeNew.size()]);
			QTWrapper[] qts = this.qTWrapperNew.toArray(new QTWrapper[this.qTWrapperNew.size()]);
			this.setModel(new DefaultTreeModel(new DefaultMutableTreeNode("链接类型")));
			DefaultTreeModel dtml = (DefaultTreeModel) this.getModel();
			// Row 0 is the root node of the model installed just above.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) this.getPathForRow(0).getLastPathComponent();
			this.addExportTreeNode(dtml, node, linkTypeArray, qts);
			TreeNode rootNode = (TreeNode) this.getModel().getRoot();
			TreePath rootPath = new TreePath(rootNode);
			this.expandAllTreeNode(rootPath, true);
		}
		
		if (this.treeManager == null) {
			// The empty mouseClicked override stops clicks from toggling check boxes, so the tree
			// only displays the result of the comparison.
			this.treeManager = new CheckBoxTreeManager(this) {
				@Override
				public void mouseClicked(MouseEvent me) {

				}
			};
		} else {
			TreePath[] paths = this.treeManager.getSelectionModel().getSelectionPaths();
			if (paths != null) {
				this.treeManager.getSelectionModel().removeSelectionPaths(paths);
			}
		}
		// Marks the root as selected in the check-box selection model after clearing any earlier
		// selection.
		this.treeManager.getSelectionModel().setSelectionPath(new TreePath(this.getModel().getRoot()));
		// The cast requires the renderer in use to be a CheckBoxTreeCellRenderer; any other
		// renderer throws a ClassCastException here.
		CheckBoxTreeCellRenderer render = (CheckBoxTreeCellRenderer) this.getCellRenderer();
		this.updateUI();
		// Disables every CheckBoxLabel in the renderer so the check boxes are drawn greyed out.
		for (int i = 0; i < render.getComponentCount(); i++) {
			if (render.getComponent(i).getClass().getName().equals("com.vci.base.ui.swing.CheckBoxLabel")) {
				CheckBoxLabel label = (CheckBoxLabel) render.getComponent(i);
				label.setEnabled(false);
			}
		}
	}
	
	public Map<String, QTD[]> getNorepQTDs() {
		return norepQTDs;
	}
	
	/**
	 * Strips array brackets and the L...; wrapper from a serialized class name and accepts
	 * primitives and names under java.lang, java.util or plm. For example "[B" becomes "B", whose
	 * length is 1, so it is accepted; "[Lplm.corba.qt.QTD;" becomes "plm.corba.qt.QTD" and is
	 * accepted; a name such as "javax.swing.JLabel" is rejected.
	 */
	private static boolean isImportDataClass(String className) {
		String name = className;
		while (name.startsWith("[")) {
			name = name.substring(1);
		}
		if (name.length() == 1) {
			return true;
		}
		if (name.startsWith("L") && name.endsWith(";")) {
			name = name.substring(1, name.length() - 1);
		}
		return name.startsWith("java.lang.") || name.startsWith("java.util.") || name.startsWith("plm.");
	}
	
	public void setNorepQTDs(Map<String, QTD[]> norepQTDs) {
		this.norepQTDs = norepQTDs;
	}
	/**
	 * @description: 构建导入树（链接类型及其下的查询模板），并去掉名称中的状态标记
	 * @param: dtml:树模型，parentNode:父节点，allLinkTypes:链接类型，qts:查询模板
	 * @return: 
	 */
	private void addExportTreeNode(DefaultTreeModel dtml, DefaultMutableTreeNode parentNode, LinkType[] allLinkTypes, QTWrapper[] qts) {
		String curBtmName = "";
		Object userObject = parentNode.getUserObject();
		if (userObject instanceof String) {
			for (LinkType linkType : allLinkTypes) {
				LinkQTExportBTMNode qtExportBTMNode = new LinkQTExportBTMNode(linkType);
				if(linkType.name.endsWith("@#链接类型已存在$%")){
					linkType.name = linkType.name.replace("@#链接类型已存在$%", "");
					qtExportBTMNode.setMessage("【链接类型已存在，不导入】");
				}
				if(linkType.name.endsWith("@#链接类型存在但属性不一致$%")){
					linkType.name = linkType.name.replace("@#链接类型存在但属性不一致$%", "");
					qtExportBTMNode.setMessage("【链接类型存在但属性或关联的业务类型不一致，不导入】");
				}
				if(linkType.name.endsWith("@#链接类型不存在$%")){
					linkType.name = linkType.name.replace("@#链接类型不存在$%", "");
					qtExportBTMNode.setMessage("【链接类型不存在，不导入】");
				}
				DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(qtExportBTMNode);
				dtml.insertNodeInto(newChild, parentNode, parentNode.getChildCount());
				addExportTreeNode(dtml, newChild, allLinkTypes, qts);
			}
		} else if (userObject instanceof LinkQTExportBTMNode) {
			LinkType linkType = ((LinkQTExportBTMNode) userObject).getBean();
			curBtmName = linkType.name;
			for (QTWrapper qtItem : qts) {
				if (!curBtmName.equals("")&&qtItem.btmName.equals(curBtmName)) {
					QTExportQTNode qtNode = new QTExportQTNode(qtItem);
					if(qtItem.qtName.endsWith("@#查询模板已存在，不导入$%")){
						qtItem.qtName = qtItem.qtName.replace("@#查询模板已存在，不导入$%", "");
						qtNode.setMessage("【查询模板已存在，不导入】");
					}
					if(qtItem.qtName.endsWith("@#查询模板所属链接类型属性不一致，不导入$%")){
						qtItem.qtName = qtItem.qtName.replace("@#查询模板所属链接类型属性不一致，不导入$%", "");
						qtNode.setMessage("【查询模板所属链接类型属性不一致，不导入】");
					}
					if(qtItem.qtName.endsWith("@#查询模板所属链接类型不存在，不导入$%")){
						qtItem.qtName = qtItem.qtName.replace("@#查询模板所属链接类型不存在，不导入$%", "");
						qtNode.setMessage("【查询模板所属链接类型不存在，不导入】");
					}
					// Only the importable case sets a black font colour; the other cases keep the
					// node's default colour.
					if (qtItem.qtName.endsWith("@#查询模板不存在，导入$%")) {
						qtItem.qtName = qtItem.qtName.replace("@#查询模板不存在，导入$%","");
						qtNode.setMessage("【查询模板不存在，可导入】");
						qtNode.setFontColor(Color.black);
					}
					
					DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(qtNode);
					dtml.insertNodeInto(newChild, parentNode, parentNode.getChildCount());
				}
			}
		}
		dtml.reload(parentNode);
	}
	
	public CheckBoxTreeManager getTreeManager() {
		return treeManager;
	}

	public void setTreeManager(CheckBoxTreeManager treeManager) {
		this.treeManager = treeManager;
	}

	/**
	 * 获取所 有模板信息并给各个集合附值
	 */
	private void addImportData(){
		Map<String, QTD[]> allQTDs = this.qtExportData.getAllQTDs();
		Map<String, LinkType> selectedBtmItems = this.qtExportData.getSelectedBtmItems();
		Map<String, String[]> selectedBtmAttrs = this.qtExportData.getSelectedBtmAttrs();
		Map<String, QTWrapper> allSelectedQTs = this.qtExportData.getAllQTs();
		if((allQTDs == null)||(allQTDs.size() == 0) || (selectedBtmItems == null)||(selectedBtmItems.size() == 0) || 
				(selectedBtmAttrs == null)||(selectedBtmAttrs.size() == 0) || (allSelectedQTs == null)||(allSelectedQTs.size() == 0) ){
			VCIOptionPane.showMessage(LogonApplication.frame,"导入的模板数据有误！！！");
		} else {
			Set<Map.Entry<String, QTD[]>> qtdEntries = allQTDs.entrySet();
			Set<Map.Entry<String, QTWrapper>> qtWrapperEntries = allSelectedQTs.entrySet();
			Set<Map.Entry<String, LinkType>> linkTypeEntries = selectedBtmItems.entrySet();
			for (Map.Entry<String, QTD[]> entriesQT : qtdEntries) {
				String btmName = entriesQT.getKey();
				QTD[] qtds = entriesQT.getValue();
				this.getPLQtIsInDB(btmName, qtds);
			}
			for (Map.Entry<String, LinkType> entryBTM :linkTypeEntries){
				String btmName = entryBTM.getKey();
				LinkType linkType = entryBTM.getValue();
				this.getPLQtBtmItem(btmName, linkType);
			}
			for (Map.Entry<String, QTWrapper> entryQTWrapper : qtWrapperEntries){
				String qtKey = entryQTWrapper.getKey();
				QTWrapper qtWrapper = entryQTWrapper.getValue();
				this.getPLQtWrapper(qtKey,qtWrapper);
			}
		}
		
	}

	/**
	 * 处理查询模板名称，同时分类查询模板名字
	 * （按所属链接类型的状态在模板名后追加"@#...$%"状态标记）
	 */
	private void getPLQtWrapper(String qtKey, QTWrapper qtWrapper){
		try {
			QTWrapper[] qtWrappers = QTClient.getService().getAllQTS();
			boolean notFound = true;
			for(int m=0;m<qtWrappers.length;m++){
				if(qtKey.equals(qtWrappers[m].qtName)){
					notFound = false;
					for(LinkType linkTypeItem:linkTypeNew){
						// The text before the first "@" is the link type name with its marker
						// removed.
						if(qtWrapper.btmName.equals(linkTypeItem.name.substring(0,linkTypeItem.name.indexOf("@")))){
							if(linkTypeItem.name.endsWith("@#链接类型已存在$%")){
								qtWrapper.qtName += "@#查询模板已存在，不导入$%";
								qTWrapperNew.add(qtWrapper);
								continue;
							}
							if(linkTypeItem.name.endsWith("@#链接类型存在但属性不一致$%")){
								qtWrapper.qtName += "@#查询模板所属链接类型属性不一致，不导入$%";
								qTWrapperNew.add(qtWrapper);
								continue;
							}
							qtWrapper.qtName += "@#查询模板所属链接类型不存在，不导入$%";
							qTWrapperNew.add(qtWrapper);
						}
					}
				}
			}
			if(notFound){
				for(LinkType linkTypeItem:linkTypeNew){
					if(qtWrapper.btmName.equals(linkTypeItem.name.substring(0,linkTypeItem.name.indexOf("@")))){
						if(linkTypeItem.name.endsWith("@#链接类型已存在$%")){
							qtWrapper.qtName += "@#查询模板不存在，导入$%";
							qTWrapperNew.add(qtWrapper);
							continue;
						}
						if(linkTypeItem.name.endsWith("@#链接类型存在但属性不一致$%")){
							qtWrapper.qtName += "@#查询模板所属链接类型属性不一致，不导入$%";
							qTWrapperNew.add(qtWrapper);
							continue;
						}
						qtWrapper.qtName += "@#查询模板所属链接类型不存在，不导入$%";
						qTWrapperNew.add(qtWrapper);
					}
				}
			}
		} catch (VCIError e) {
			e.printStackTrace();
			VCIOptionPane.showMessage(LogonApplication.frame, "获取查询模板失败！");
		}
		
	}

	/**
	 * 处理链接类型（判断所选链接类型是否还存在）
	 * （在链接类型名后追加"@#...$%"状态标记）
	 */
	private void getPLQtBtmItem (String btmName, LinkType linkType){
		try{
			LinkType[] linkTypeArray = LinkTypeStart.getService().getLinkTypes();
			String[] attributes = LinkTypeStart.getService().getLinkType(btmName).attributes;
			String[] stringsFrom = LinkTypeStart.getService().getLinkType(btmName).btmItemsFrom;
			String[] stringsTo = LinkTypeStart.getService().getLinkType(btmName).btmItemsTo;
			boolean typeNotFound = true;
			for(int i=0; i<linkTypeArray.length; i++){
				if(linkTypeArray[i].name.equals(btmName)){
					typeNotFound = false;
					// Arrays.equals compares in order, so imported attributes {"a","b"} against
					// server attributes {"b","a"} give the mismatch marker.
					if(Arrays.equals(linkType.attributes, attributes) && Arrays.equals(linkType.btmItemsFrom, stringsFrom) && Arrays.equals(linkType.btmItemsTo, stringsTo)){
						linkTypeArray[i].name += "@#链接类型已存在$%";
						linkTypeNew.add(linkTypeArray[i]);
					}else{
						linkTypeArray[i].name += "@#链接类型存在但属性不一致$%";
						linkTypeNew.add(linkTypeArray[i]);
					}
				}
			}
			if(typeNotFound){
				linkType.name += "@#链接类型不存在$%";
				linkTypeNew.add(linkType);
			}
		} catch (VCIError e) {
			e.printStackTrace();
			VCIOptionPane.showMessage(LogonApplication.frame, "获取链接类型失败！");
		}
		
	}

	/**
	 * 处理QTD（判断QTD对象是否还在，不在的加入导入集合中）
	 */
	private void getPLQtIsInDB(String btmName, QTD[] qtds){
		try {
			QTD[] existingQtds = QTDClient.getService().getQTDSByLinkTypeName(btmName);
			List<QTD> newQtds = new ArrayList<QTD>();
			for (QTD qtd : qtds) {
				boolean notInDb = true;
				for(int j=0;j<existingQtds.length;j++){
					if(qtd.name.equals(existingQtds[j].name)){
						notInDb = false;
						break;
					}
				}
				if(notInDb){
					newQtds.add(qtd);
				}
			}
			if(newQtds.size() != 0){
				this.norepQTDs.put(btmName, newQtds.toArray(new QTD[newQtds.size()]));
			}
		} catch (VCIError e) {
			e.printStackTrace();
			VCIOptionPane.showMessage(LogonApplication.frame, "获取模板定义失败！");
		}
	}

	@Override
	public String getExportDataFileName(String filePath,Long currentTimes) {
		return filePath+File.separator+"VCIQTMODELFILE"+currentTimes+".log";
	}

	@Override
	public boolean hasSelectImportContent() {
		return false;
	}

	@Override
	public void exeImport(PrintWriter logFileWriter, JTable tblExportLog) {
		
	}

}
