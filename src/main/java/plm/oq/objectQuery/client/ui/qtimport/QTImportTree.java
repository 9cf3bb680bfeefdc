/*
 * Builds a read-only check-box tree that previews an exported query-template workbook before
 * import. initTree parses four sheets (QTD, QTWrapper, SelectedBtmAttrs, SelectedBtmItems) into a
 * QTExportData. addImportData then compares that data with the server: getPLQtIsInDB collects
 * definitions not yet stored into norepQTDs, getPLQtBtmItem tags business types into btmItemNew,
 * and getPLQtWrapper tags templates into qTWrapperNew based on those type tags. addExportTreeNode
 * turns the tags into node messages and hangs each template under its business type. The tags are
 * marker suffixes appended to name fields, so the names themselves carry status from one step to
 * the next.
 */
package plm.oq.objectQuery.client.ui.qtimport;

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
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import plm.corba.btm.BtmItem;
import plm.corba.qt.QTD;
import plm.corba.qt.QTWrapper;
import plm.oq.objectQuery.client.QTClient;
import plm.oq.objectQuery.client.QTDClient;
import plm.oq.objectQuery.client.ui.export.QTExportBTMNode;
import plm.oq.objectQuery.client.ui.export.QTExportData;
import plm.oq.objectQuery.client.ui.export.QTExportQTNode;
import plm.portal.NewNewUI.Export.ExportTreeCellRenderer;
import plm.portal.NewNewUI.Export.VCIImportTree;
import plm.vo.omd.btm.common.BtmProvider;
import plm.vo.omd.btm.ui.BtmClient;

public class QTImportTree extends VCIImportTree {
	private static final long serialVersionUID = 1L;

	/**
	 * Created by init or initTree. initTree's version overrides mouseClicked with an empty body,
	 * so clicking a node does not toggle its box.
	 */
	private CheckBoxTreeManager treeManager = null;

	/**
	 * Business types classified against the server, each name ending in a status marker until
	 * addExportTreeNode strips it. Cleared at the start of every initTree.
	 */
	private List<BtmItem> btmItemNew = new ArrayList<BtmItem>();

	/**
	 * Templates classified by getPLQtWrapper, each qtName ending in a status marker until
	 * addExportTreeNode strips it.
	 */
	private List<QTWrapper> qTWrapperNew = new ArrayList<QTWrapper>();

	/**
	 * Parsed workbook contents. Stays null when no path is given or parsing throws, and initTree
	 * then shows only the root.
	 */
	private QTExportData qtExportData = null;

	/**
	 * Remains referenced after initTree returns, until the next file replaces it.
	 */
	HSSFWorkbook readworkbook;

	/**
	 * Keyed by business type name. Holds only definitions whose names are not already stored on
	 * the server for that type.
	 */
	private Map<String, QTD[]> norepQTDs = new HashMap<String, QTD[]>();

	public QTImportTree(DefaultTreeModel treeModel) {
		super(treeModel);
	}

	public QTImportTree() {
		// The root's user object is a String, which is what makes addExportTreeNode run its
		// business-type pass at this node.
		super(new DefaultTreeModel(new DefaultMutableTreeNode("业务类型")));
		setCellRenderer(new ExportTreeCellRenderer());
	}

	public void init() {
		this.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		if (this.treeManager == null)
			this.treeManager = new CheckBoxTreeManager(this);
	}

	public void initTree(String filePath) {
		this.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Resetting the collections first keeps results from a previously loaded file out of this
		// one.
		btmItemNew.clear();
		qTWrapperNew.clear();
		this.norepQTDs.clear();
		qtExportData = null;

		// A null or empty path skips parsing, so the tree falls back to the bare root below.
		if (filePath != null && !filePath.equals("")) {
			try {

				FileInputStream in = new FileInputStream(new File(filePath));
				QTExportData qdata = new QTExportData();
				readworkbook = new HSSFWorkbook(in);
				// QTD row layout: key, btmName, createTime, creator, linkTypeName, name, and
				// #-joined abNames. Parsing stops at the first missing row, so rows after a gap
				// are ignored.
				HSSFSheet sheet_QTD = readworkbook.getSheet("QTD");
				Map<String, QTD[]> allQTDs = new HashMap<String, QTD[]>();
				String qt_key = null;
				for (int i = 0; i <= sheet_QTD.getLastRowNum(); i++) {
					QTD qtd = new QTD();
					HSSFRow readrow = sheet_QTD.getRow(i);
					if (readrow == null) {
						break;
					}
					HSSFCell cell = readrow.getCell(0);
					qt_key = cell.getStringCellValue();
					cell = readrow.getCell(1);
					qtd.btmName = cell.getStringCellValue();
					cell = readrow.getCell(2);
					qtd.createTime = cell.getStringCellValue();
					cell = readrow.getCell(3);
					qtd.creator = cell.getStringCellValue();
					cell = readrow.getCell(4);
					qtd.linkTypeName = cell.getStringCellValue();
					cell = readrow.getCell(5);
					qtd.name = cell.getStringCellValue();
					cell = readrow.getCell(6);
					// 处理字符串数组
					String abNamesArrays = cell.getStringCellValue();
					qtd.abNames = abNamesArrays.split("#");
					// Rows sharing a key accumulate. The first row for "b1" creates a length-1
					// array, and the second copies it to length 2 and fills the last slot.
					QTD[] qtdArray = allQTDs.containsKey(qt_key) ? Arrays.copyOf(allQTDs.get(qt_key), allQTDs.get(qt_key).length + 1) : new QTD[1];
					qtdArray[qtdArray.length - 1] = qtd;
					allQTDs.put(qt_key, qtdArray);
				}

				// QTWrapper rows are keyed by column 0, and a repeated key replaces the earlier
				// wrapper, unlike the QTD sheet. Column 6 is read as a number and truncated to
				// int.
				HSSFSheet sheet_QTWrapper = readworkbook.getSheet("QTWrapper");
				Map<String, QTWrapper> allSelectedQTs = new HashMap<String, QTWrapper>();
				for (int i = 0; i <= sheet_QTWrapper.getLastRowNum(); i++) {
					QTWrapper qtw = new QTWrapper();
					HSSFRow readrow = sheet_QTWrapper.getRow(i);
					if (readrow == null) {
						break;
					}
					HSSFCell cell = readrow.getCell(0);
					String key = cell.getStringCellValue();
					cell = readrow.getCell(1);
					qtw.btmName = cell.getStringCellValue();
					cell = readrow.getCell(2);
					qtw.createTime = cell.getStringCellValue();
					cell = readrow.getCell(3);
					qtw.creator = cell.getStringCellValue();
					cell = readrow.getCell(4);
					qtw.qtName = cell.getStringCellValue();
					cell = readrow.getCell(5);
					qtw.qtText = cell.getStringCellValue();
					cell = readrow.getCell(6);
					qtw.levelFlag = (int) cell.getNumericCellValue();
					cell = readrow.getCell(7);
					qtw.qtUIText = cell.getStringCellValue();
					allSelectedQTs.put(key, qtw);
				}
				qdata.setAllQTs(allSelectedQTs);
				qdata.setAllQTDs(allQTDs);

				// Each row holds a type key and #-joined attribute names. For example, "a#b#c"
				// becomes three names, which isEqualsArray later compares with the local
				// attributes.
				HSSFSheet sheet_SelectedBtmAttrs = readworkbook
						.getSheet("SelectedBtmAttrs");
				Map<String, String[]> selectedBtmAttrs = new HashMap<String, String[]>();
				String btmAttrs_key = null;

				for (int i = 0; i <= sheet_SelectedBtmAttrs.getLastRowNum(); i++) {
					HSSFRow readrow = sheet_SelectedBtmAttrs.getRow(i);
					if (readrow == null) {
						break;
					}
					HSSFCell cell = readrow.getCell(0);
					btmAttrs_key = cell.getStringCellValue();
					cell = readrow.getCell(1);
					String stArrays = cell.getStringCellValue();
					String[] split = stArrays.split("#");
					selectedBtmAttrs.put(btmAttrs_key, split);
				}
				qdata.setSelectedBtmAttrs(selectedBtmAttrs);

				// Each row has 23 columns. Columns 8 and 15 are read as booleans, 19 and 20 as
				// numbers truncated to int, and 21 and 22 are split on #.
				HSSFSheet sheet_SelectedBtmItems = readworkbook
						.getSheet("SelectedBtmItems");
				Map<String, BtmItem> selectedBtmItems = new HashMap<String, BtmItem>();
				String btmItem_key = null;
				for (int i = 0; i <= sheet_SelectedBtmItems.getLastRowNum(); i++) {
					HSSFRow readrow = sheet_SelectedBtmItems.getRow(i);
					if (readrow == null) {
						break;
					}
					HSSFCell cell = readrow.getCell(0);
					btmItem_key = cell.getStringCellValue();
					BtmItem item = new BtmItem();
					cell = readrow.getCell(1);
					item.createTime = cell.getStringCellValue();
					cell = readrow.getCell(2);
					item.creator = cell.getStringCellValue();
					cell = readrow.getCell(3);
					item.delimiter = cell.getStringCellValue();
					cell = readrow.getCell(4);
					item.description = cell.getStringCellValue();
					cell = readrow.getCell(5);

					item.fName = cell.getStringCellValue();
					cell = readrow.getCell(6);
					item.imageName = cell.getStringCellValue();
					cell = readrow.getCell(7);
					item.implClass = cell.getStringCellValue();
					cell = readrow.getCell(8);
					item.isAbstract = cell.getBooleanCellValue();
					cell = readrow.getCell(9);
					item.label = cell.getStringCellValue();
					cell = readrow.getCell(10);
					item.lifeCycle = cell.getStringCellValue();
					cell = readrow.getCell(11);
					item.modifier = cell.getStringCellValue();
					cell = readrow.getCell(12);
					item.modifyTime = cell.getStringCellValue();
					cell = readrow.getCell(13);
					item.name = cell.getStringCellValue();
					cell = readrow.getCell(14);
					item.oid = cell.getStringCellValue();
					cell = readrow.getCell(15);
					item.revInput = cell.getBooleanCellValue();
					cell = readrow.getCell(16);
					item.revRuleName = cell.getStringCellValue();
					cell = readrow.getCell(17);
					item.shape = cell.getStringCellValue();
					cell = readrow.getCell(18);
					item.ts = cell.getStringCellValue();
					cell = readrow.getCell(19);
					item.revLevel = (int) cell.getNumericCellValue();
					cell = readrow.getCell(20);
					item.verRuleName = (int) cell.getNumericCellValue();
					cell = readrow.getCell(21);
					String apname = cell.getStringCellValue();
					item.apNameArray = apname.split("#");
					cell = readrow.getCell(22);
					String lifeCycles = cell.getStringCellValue();
					item.lifeCycles = lifeCycles.split("#");
					selectedBtmItems.put(btmItem_key, item);
				}
				qdata.setSelectedBtmItems(selectedBtmItems);
				// Assigned only after every sheet parsed, so an exception anywhere above leaves
				// qtExportData null.
				qtExportData = qdata;
			} catch (Exception e) {
				VCIOptionPane
						.showMessage(LogonApplication.frame, "导入对象未获取成功！！");
				e.printStackTrace();
			}
		}

		if (qtExportData == null)
			setModel(new DefaultTreeModel(new DefaultMutableTreeNode("业务类型")));
		else {
			// Must run before the lists are copied to arrays, because it is what fills btmItemNew
			// and qTWrapperNew.
			addImportData();
			BtmItem[] btmArray = btmItemNew.toArray(new BtmItem[btmItemNew
					.size()]);
			QTWrapper[] qts = qTWrapperNew
					.toArray(new QTWrapper[qTWrapperNew.size()]);
			// A fresh model replaces the previous tree. Row 0 is then its root, which
			// addExportTreeNode fills recursively.
			setModel(new DefaultTreeModel(new DefaultMutableTreeNode("业务类型")));
			DefaultTreeModel dtml = (DefaultTreeModel) this.getModel();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) this
					.getPathForRow(0).getLastPathComponent();
			addExportTreeNode(dtml, node, btmArray, qts);
			TreeNode rootNode = (TreeNode) this.getModel().getRoot();
			TreePath rootPath = new TreePath(rootNode);
			expandAllTreeNode(rootPath, true);
		}
		// The first call installs a manager whose click handler does nothing. Later calls keep it
		// and only clear its previous selection.
		if (this.treeManager == null) {
			this.treeManager = new CheckBoxTreeManager(this) {
				public void mouseClicked(MouseEvent me) {
				}
			};
		} else {
			TreePath[] paths = this.treeManager.getSelectionModel()
					.getSelectionPaths();
			if (paths != null) {
				this.treeManager.getSelectionModel().removeSelectionPaths(paths);
			}
		}
		this.treeManager.getSelectionModel().setSelectionPath(
				new TreePath(this.getModel().getRoot()));

		// 禁用复选框
		CheckBoxTreeCellRenderer render = (CheckBoxTreeCellRenderer) this
				.getCellRenderer();
		this.updateUI();
		// Renderer children of class CheckBoxLabel are found by class name and disabled. The cast
		// above requires the installed renderer to be a CheckBoxTreeCellRenderer.
		for (int i = 0; i < render.getComponentCount(); i++) {
			if (render.getComponent(i).getClass().getName()
					.equals("com.vci.base.ui.swing.CheckBoxLabel")) {
				CheckBoxLabel label = (CheckBoxLabel) render.getComponent(i);
				label.setEnabled(false);
			}
		}
	}

	public Map<String, QTD[]> getNorepQTDs() {
		return norepQTDs;
	}

	public void setNorepQTDs(Map<String, QTD[]> norepQTDs) {
		this.norepQTDs = norepQTDs;
	}

	/**
	 * Works recursively. At a String node it adds one child per business type and recurses into
	 * each. At a business-type node it adds the templates whose btmName matches. Markers are
	 * removed from the names, which mutates the items, and become messages. For example,
	 * "b1@#业务类型不存在$%" becomes name "b1" with the not-imported message.
	 */
	private void addExportTreeNode(DefaultTreeModel dtml,
			DefaultMutableTreeNode node, BtmItem[] allBtm, QTWrapper[] qts) {
		String curBtmName = "";
		Object userObject = node.getUserObject();
		if (userObject instanceof String) {
			for (BtmItem btmItem : allBtm) {
				QTExportBTMNode qtExportBTMNode = new QTExportBTMNode(btmItem);
				if (btmItem.name.endsWith("@#业务类型已存在$%")) {
					btmItem.name = btmItem.name.replace("@#业务类型已存在$%", "");
					qtExportBTMNode.setMessage("【业务类型已存在，不导入】");
				}
				if (btmItem.name.endsWith("@#业务类型存在但属性不一致$%")) {
					btmItem.name = btmItem.name.replace(
							"@#业务类型存在但属性不一致$%", "");
					qtExportBTMNode.setMessage("【业务类型存在但属性不一致，不导入】");
				}
				if (btmItem.name.endsWith("@#业务类型不存在$%")) {
					btmItem.name = btmItem.name.replace("@#业务类型不存在$%", "");
					qtExportBTMNode.setMessage("【业务类型不存在，不导入】");
				}
				DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(
						qtExportBTMNode);
				dtml.insertNodeInto(newChild, node, node.getChildCount());
				// Recursing right after the marker was stripped lets the child pass match
				// templates against the plain type name.
				addExportTreeNode(dtml, newChild, allBtm, qts);
			}
		} else if (userObject instanceof QTExportBTMNode) {
			QTExportBTMNode btmNode = (QTExportBTMNode) userObject;
			BtmItem btmItem = btmNode.getBean();
			curBtmName = btmItem.name;

			for (QTWrapper qtItem : qts) {
				// An empty type name matches no template, so each template is skipped.
				if (curBtmName.equals(""))
					continue;
				if (qtItem.btmName.equals(curBtmName)) {
					QTExportQTNode exportQTNode = new QTExportQTNode(qtItem);
					if (qtItem.qtName.endsWith("@#查询模板已存在，不导入$%")) {
						qtItem.qtName = qtItem.qtName.replace(
								"@#查询模板已存在，不导入$%", "");
						exportQTNode.setMessage("【查询模板已存在，不导入】");
					}
					if (qtItem.qtName
							.endsWith("@#查询模板所属业务类型属性不一致，不导入$%")) {
						qtItem.qtName = qtItem.qtName.replace(
								"@#查询模板所属业务类型属性不一致，不导入$%", "");
						exportQTNode.setMessage("【查询模板所属业务类型属性不一致，不导入】");
					}
					if (qtItem.qtName.endsWith("@#查询模板所属业务类型不存在，不导入$%")) {
						qtItem.qtName = qtItem.qtName.replace(
								"@#查询模板所属业务类型不存在，不导入$%", "");
						exportQTNode.setMessage("【查询模板所属业务类型不存在，不导入】");
					}
					// Only the importable case also sets a font colour.
					if (qtItem.qtName.endsWith("@#查询模板不存在，导入$%")) {
						qtItem.qtName = qtItem.qtName
								.replace("@#查询模板不存在，导入$%", "");
						exportQTNode.setMessage("【查询模板不存在，可导入】");
						// 设置一个颜色
						exportQTNode.setFontColor(Color.black);
					}
					DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(
							exportQTNode);
					dtml.insertNodeInto(newChild, node, node.getChildCount());
				}
			}

		}
		// Reloading notifies the tree that this node's subtree changed, so the newly inserted
		// children are displayed.
		dtml.reload(node);
	}

	public CheckBoxTreeManager getTreeManager() {
		return treeManager;
	}

	public void setTreeManager(CheckBoxTreeManager treeManager) {
		this.treeManager = treeManager;
	}

	/**
	 * 进行查询模板的数据封装
	 */
	private void addImportData() {
		Map<String, QTD[]> allQTDs = qtExportData.getAllQTDs();
		Map<String, BtmItem> selectedBtmItems = qtExportData
				.getSelectedBtmItems();
		Map<String, String[]> selectedBtmAttrs = qtExportData
				.getSelectedBtmAttrs();
		Map<String, QTWrapper> allSelectedQTs = qtExportData.getAllQTs();

		// Any missing or empty map aborts with a message and leaves both lists empty, so initTree
		// shows a root with no children.
		if (allQTDs == null || allQTDs.size() == 0
				|| selectedBtmItems == null || selectedBtmItems.size() == 0
				|| selectedBtmAttrs == null || selectedBtmAttrs.size() == 0
				|| allSelectedQTs == null || allSelectedQTs.size() == 0) {
			VCIOptionPane.showMessage(LogonApplication.frame,
					"导入的模板数据有误！！！");
			return;
		}

		Set<Entry<String, QTD[]>> qtdEntries = allQTDs.entrySet();
		Set<Entry<String, String[]>> btmAttrEntries = selectedBtmAttrs.entrySet();
		Set<Entry<String, QTWrapper>> qtWrapperEntries = allSelectedQTs.entrySet();
		Set<Entry<String, BtmItem>> btmItemEntries = selectedBtmItems.entrySet();

		// 过滤查询模板列表数据与参考数据库中是否有重复
		for (Entry<String, QTD[]> entry : qtdEntries) {
			String btmName = entry.getKey();
			QTD[] qtds = entry.getValue();
			// Runs once per business type key, issuing one server query each.
			getPLQtIsInDB(btmName, qtds);
		}

		for (Entry<String, String[]> entry : btmAttrEntries) {
			String btmName = entry.getKey();
			// 查询该业务对象名称的属性，数据库对比
			String[] attrs = entry.getValue();
			// 查询所有的btm信息，看业务类型是否在数据库中有重复，有的话，这条数据不插入
			for (Entry<String, BtmItem> btmEntry : btmItemEntries) {
				String btmKey = btmEntry.getKey();
				BtmItem btmItem = btmEntry.getValue();
				// Only attribute lists whose key matches a SelectedBtmItems key are compared. A
				// type with attributes but no item row adds nothing to btmItemNew.
				if (btmName.equals(btmKey)) {
					getPLQtBtmItem(btmName, attrs, btmItem);
				}
			}
		}

		// Templates are classified after business types, because getPLQtWrapper reads the markers
		// that getPLQtBtmItem appended to btmItemNew names.
		for (Entry<String, QTWrapper> entry : qtWrapperEntries) {
			String qtName = entry.getKey();
			QTWrapper qtWrapper = entry.getValue();
			getPLQtWrapper(qtName, qtWrapper);
		}
	}

	/**
	 * 根据选择的业务对象的查询模板名称  往界面树中添加元素
	 * 
	 * @param name
	 * @param qtWrapper
	 */
	private void getPLQtWrapper(String name, QTWrapper qtWrapper) {
		try {
			// The full server template list is fetched again for each imported template.
			QTWrapper[] qtws = QTClient.getService().getAllQTS();
			boolean notFound = true;
			for (int i = 0; i < qtws.length; i++) {
				// A template already on the server is never importable. Its marker says it already
				// exists if its type matched, that its type's attributes differ, or that its type
				// is missing.
				if (name.equals(qtws[i].qtName)) {
					// 展示界面用btmItem对象，选中的业务对象
					notFound = false;
					for (BtmItem btmItem : this.btmItemNew) {
						// Type names in btmItemNew still carry their marker, so only the part
						// before the first '@' is compared. For example, "b1@#业务类型已存在$%" yields
						// "b1".
						if (qtWrapper.btmName.equals(btmItem.name.substring(0,
								btmItem.name.indexOf("@")))) {
							if (btmItem.name.endsWith("@#业务类型已存在$%")) {
								qtWrapper.qtName = qtWrapper.qtName
										+ "@#查询模板已存在，不导入$%";
								this.qTWrapperNew.add(qtWrapper);
							} else if (btmItem.name
									.endsWith("@#业务类型存在但属性不一致$%")) {
								qtWrapper.qtName = qtWrapper.qtName
										+ "@#查询模板所属业务类型属性不一致，不导入$%";
								this.qTWrapperNew.add(qtWrapper);
							} else {
								qtWrapper.qtName = qtWrapper.qtName
										+ "@#查询模板所属业务类型不存在，不导入$%";
								this.qTWrapperNew.add(qtWrapper);
							}
						}
					}

				}
			}
			// A template absent from the server is importable only when its type exists with
			// matching attributes. Otherwise it gets the same two refusal markers as above.
			if (notFound) {
				for (BtmItem btmItem : this.btmItemNew) {
					if (qtWrapper.btmName.equals(btmItem.name.substring(0,
							btmItem.name.indexOf("@")))) {

						if (btmItem.name.endsWith("@#业务类型已存在$%")) {
							qtWrapper.qtName += "@#查询模板不存在，导入$%";
							this.qTWrapperNew.add(qtWrapper);
						} else if (btmItem.name.endsWith("@#业务类型存在但属性不一致$%")) {
							qtWrapper.qtName += "@#查询模板所属业务类型属性不一致，不导入$%";
							this.qTWrapperNew.add(qtWrapper);
						} else {
							qtWrapper.qtName += "@#查询模板所属业务类型不存在，不导入$%";
							this.qTWrapperNew.add(qtWrapper);
						}
					}
				}
			}
		} catch (VCIError e) {
			e.printStackTrace();
			VCIOptionPane.showMessage(LogonApplication.frame, "获取查询模板失败！");
		}
	}

	/**
	 * 根据选择的业务对象的属性名称 和业务对象名称 往界面树中添加元素
	 * 
	 * @param btmName
	 * @param attrs
	 * @param btmItem
	 */
	private void getPLQtBtmItem(String btmName, String[] attrs, BtmItem btmItem) {
		try {
			// Fetches every server business type and the local attribute names for btmName. When
			// the name exists, it is the server item, not the imported one, that gets tagged and
			// added.
			BtmItem[] btmArray = BtmClient.getService().getAllBtmItem("");
			String[] abNames = BtmProvider.getInstance().getAbNames(btmName);
			boolean notFound = true;
			for (int i = 0; i < btmArray.length; i++) {
				if (!btmArray[i].name.equals(btmName)) {
					continue;
				} else if (btmArray[i].name.equals(btmName)) {
					notFound = false;
					// Equal attribute sets mark the type as already present. Any difference marks
					// it as existing with inconsistent attributes.
					if (isEqualsArray(attrs, abNames)) {
						// b11@#业务类型已存在$%
						btmArray[i].name += "@#业务类型已存在$%";
						this.btmItemNew.add(btmArray[i]);
					} else {
						// b11@#业务类型存在但属性不一致$%
						btmArray[i].name += "@#业务类型存在但属性不一致$%";
						this.btmItemNew.add(btmArray[i]);
					}
				}
			}
			// Only when no server type has this name is the imported item itself tagged as missing
			// and added.
			if (notFound) {
				// b1@#业务类型不存在$%
				btmItem.name += "@#业务类型不存在$%";
				this.btmItemNew.add(btmItem);
			}
		} catch (VCIError e) {
			e.printStackTrace();
			VCIOptionPane.showMessage(LogonApplication.frame, "获取业务类型失败！");
		}
	}

	/**
	 * Counts every equal pair across the two arrays, then requires that count to equal arr1's
	 * length and the two lengths to be equal. Order is ignored. For example, {a,b} vs {b,a} gives
	 * 2 matches with both lengths 2, so it returns true. {a,b} vs {a,c} gives 1 match, so it
	 * returns false.
	 */
	private static boolean isEqualsArray(String[] arr1, String[] arr2) {
		if (arr1 == null || arr2 == null) {
			return false;
		}
		List<Boolean> list = new ArrayList<Boolean>();
		for (int i = 0; i < arr1.length; i++) {
			for (int j = 0; j < arr2.length; j++) {
				if (arr1[i].equals(arr2[j])) {
					list.add(true);
				}
			}
		}

		if (list.size() == arr1.length && arr1.length == arr2.length) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 判断导入的查询模板在数据库中是否已经存在
	 * 
	 * @param btmName
	 * @param qtds
	 */
	private void getPLQtIsInDB(String btmName, QTD[] qtds) {
		try {
			// Definitions are compared by name only, within the given business type.
			QTD[] existingQtds = QTDClient.getService().getQTDSByBtmName(btmName);
			List<QTD> newQtds = new ArrayList<QTD>();
			for (QTD qtd : qtds) {
				boolean notInDb = true;
				for (int k = 0; k < existingQtds.length; k++) {
					if (qtd.name.equals(existingQtds[k].name)) {
						notInDb = false;
						break;
					}
				}
				if (notInDb) {
					newQtds.add(qtd);
				}
			}

			// A type whose definitions all exist already gets no entry, so norepQTDs lacks that
			// key.
			if (newQtds.size() != 0) {
				norepQTDs.put(btmName, newQtds.toArray(new QTD[newQtds.size()]));
			}

		} catch (VCIError e) {
			// On a service error, norepQTDs is left unchanged for this type and the loop in
			// addImportData continues with the next one.
			e.printStackTrace();
			VCIOptionPane.showMessage(LogonApplication.frame, "获取模板定义失败！");
		}
	}

	public boolean hasSelectImportContent() {
		// Returns false regardless of which nodes are checked.
		return false;
	}

	@Override
	public void exeImport(PrintWriter logFileWriter, JTable tblExportLog) {

	}

	@Override
	public String getExportDataFileName(String filePath, Long currentTimes) {
		// Builds the log path from the directory and timestamp. For example, directory "/tmp" and
		// time 42 give "/tmp/VCIQTMODELFILE42.log" where the separator is "/".
		return filePath + File.separator + "VCIQTMODELFILE" + currentTimes
				+ ".log";
	}
}
