/*
 * Builds a modal dialog that lists every business type and link type with its query template
 * definitions in a checkbox tree and exports the checked definitions to an .xls sheet whose
 * titles ImpQTD reads back. Every cell is a string cell, blank ones included.
 */
package plm.oq.objectQuery.client.ui;

import com.vci.base.ui.swing.VCIOptionPane;
import com.vci.base.ui.tree.CheckBoxTreeManager;
import com.vci.base.ui.tree.VCIBaseTree;
import com.vci.base.ui.tree.VCIBaseTreeModel;
import com.vci.base.ui.tree.VCIBaseTreeNode;
import com.vci.corba.common.VCIError;
import com.vci.rmip.framework.client.rightConfig.modelConfig.ModuleTreeCellRenderer;
import com.vci.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.TreePath;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import plm.bs.omd.linktype.client.LinkTypeStart;
import plm.corba.btm.BtmItem;
import plm.corba.linkTypeManager.LinkType;
import plm.corba.qt.QTD;
import plm.oq.objectQuery.client.QTDClient2;
import plm.vo.omd.btm.common.BtmProvider;

public class ExpQTDDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Header row order; writeFile writes each definition's values in the same column order.
	 */
	private static final String[] TITLES = { "模板定义名称", "业务类型", "链接类型", "模板可用字段", "创建人", "创建时间" };
	// 用于设置JTree为多选模式
	private CheckBoxTreeManager treeManager;

	public ExpQTDDialog() {
		super(LogonApplication.frame, true);
		// getContentPanel runs before getBtnPanel, so if it throws, the dialog opens with neither
		// the tree nor the buttons.
		try {
			getContentPane().add(getContentPanel(), BorderLayout.CENTER);
			getContentPane().add(getBtnPanel(), BorderLayout.SOUTH);
		} catch (VCIError e) {
			e.printStackTrace();
		}
		setSize(500, 500);
		setLocationRelativeTo(null);
	}

	private JScrollPane getContentPanel() throws VCIError {
		// The tree has three levels: a root whose object is the string "root", one node per
		// business or link type holding that type, and under each type one node per definition
		// holding its QTD.
		VCIBaseTreeNode rootNode = new VCIBaseTreeNode("模板定义", "root");
		VCIBaseTreeModel treeModel = new VCIBaseTreeModel(rootNode);
		for (BtmItem btm : BtmProvider.getInstance().getAllBtmItems()) {
			addTypeNode(treeModel, new VCIBaseTreeNode(btm.name, btm), getQTDS(btm));
		}
		for (LinkType linkType : LinkTypeStart.getService().getLinkTypes()) {
			addTypeNode(treeModel, new VCIBaseTreeNode(linkType.name, linkType), getQTDS(linkType));
		}
		VCIBaseTree tree = new VCIBaseTree(treeModel, new ModuleTreeCellRenderer());
		// treeManager's selection model supplies the checked paths that the OK button reads.
		treeManager = new CheckBoxTreeManager(tree);
		return new JScrollPane(tree);
	}

	private void addTypeNode(VCIBaseTreeModel treeModel, VCIBaseTreeNode node, QTD[] qtds) {
		VCIBaseTreeNode rootNode = (VCIBaseTreeNode) treeModel.getRoot();
		treeModel.insertNodeInto(node, rootNode, rootNode.getChildCount());
		for (QTD qtd : qtds) {
			treeModel.insertNodeInto(new VCIBaseTreeNode(qtd.name, qtd), node, node.getChildCount());
		}
	}

	/**
	 * 业务类型或链接类型的模板定义
	 */
	private QTD[] getQTDS(Object type) throws VCIError {
		// Any object that is not a BtmItem is treated as a LinkType.
		if (type instanceof BtmItem)
			return QTDClient2.getService().getQTDSByBtmName(((BtmItem) type).name);
		return QTDClient2.getService().getQTDSByLinkTypeName(((LinkType) type).name);
	}

	private JPanel getBtnPanel() {
		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton("确定");
		JButton closeButton = new JButton("关闭");
		btnPanel.add(okButton);
		btnPanel.add(closeButton);
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A null array means nothing is checked.
				TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
				if (treePath == null) {
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择要导出的模板定义！");
					return;
				}
				try {
					List<QTD> selQTDS = new ArrayList<QTD>();
					for (TreePath path : treePath) {
						VCIBaseTreeNode node = (VCIBaseTreeNode) path.getLastPathComponent();
						Object obj = node.getObj();
						// A checked definition adds just that QTD. A checked root adds the
						// definitions of every type under it, and a checked type adds all of its
						// definitions; in both cases the definitions are fetched again from the
						// service rather than read from the tree.
						if (obj instanceof QTD) {
							selQTDS.add((QTD) obj);
						} else if ("root".equals(obj)) {
							for (int i = 0; i < node.getChildCount(); i++) {
								Collections.addAll(selQTDS, getQTDS(((VCIBaseTreeNode) node.getChildAt(i)).getObj()));
							}
						} else {
							Collections.addAll(selQTDS, getQTDS(obj));
						}
					}
					// The file is chosen only after the definitions are gathered; cancelling the
					// chooser returns without writing anything.
					File file = openFileChoser();
					if (file == null)
						return;
					if (writeFile(selQTDS, file)) {
						VCIOptionPane.showMessage(LogonApplication.frame, "导出成功");
						setVisible(false);
					} else {
						VCIOptionPane.showMessage(LogonApplication.frame, "导出失败！");
					}
				} catch (VCIError e1) {
					e1.printStackTrace();
					VCIOptionPane.showMessage(LogonApplication.frame, "导出异常！");
				}
			}
		});
		return btnPanel;
	}

	/**
	 * 选择导出的.xls文件, 取消时为null
	 */
	private File openFileChoser() {
		JFileChooser jf = new JFileChooser();
		jf.setFileFilter(new FileNameExtensionFilter("xls", "xls"));
		jf.setDialogTitle("打开");
		if (jf.showOpenDialog(LogonApplication.frame) != JFileChooser.APPROVE_OPTION)
			return null;
		String name = jf.getSelectedFile().getAbsolutePath();
		// Appends .xls when the chosen name lacks it, so "qtd" becomes "qtd.xls".
		return new File(name.endsWith(".xls") ? name : name + ".xls");
	}

	private boolean writeFile(List<QTD> qtds, File file) {
		// Row 0 holds TITLES, and the definition at list index i goes to row i + 1.
		HSSFWorkbook workbook = new HSSFWorkbook();
		HSSFSheet sheet = workbook.createSheet();
		writeRow(sheet.createRow(0), TITLES);
		for (int i = 0; i < qtds.size(); i++) {
			QTD qtd = qtds.get(i);
			// abNames are joined into one comma-separated cell, e.g. "name,code".
			writeRow(sheet.createRow(i + 1), new String[] { qtd.name, qtd.btmName, qtd.linkTypeName,
					String.join(",", qtd.abNames), qtd.creator, qtd.createTime });
		}
		// Returns false on any write failure; try-with-resources closes the stream either way.
		try (FileOutputStream fos = new FileOutputStream(file)) {
			workbook.write(fos);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void writeRow(HSSFRow row, String[] values) {
		for (int i = 0; i < values.length; i++) {
			row.createCell(i).setCellValue(values[i] == null ? "" : values[i]);
		}
	}
}
