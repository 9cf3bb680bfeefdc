/*
 * Builds a modal dialog that lists every business type with its query templates in a checkbox tree
 * and exports the checked templates to an .xls sheet. getContentPanel fills the tree and creates
 * treeManager, which the OK listener reads later. The listener expands the checked nodes into a
 * template list, calls openFileChoser to set exportFileName and selectedFile, and then calls
 * writeFile. writeFile writes one row per template; for the two long text fields it calls
 * formateClob, which saves each text as its own file in a clob_files folder beside the chosen file
 * and puts that relative path in the cell.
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
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import plm.corba.btm.BtmItem;
import plm.corba.qt.QTWrapper;
import plm.oq.objectQuery.client.QTClient2;
import plm.vo.omd.btm.common.BtmProvider;

public class ExpQTDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	// 用于设置JTree为多选模式
	private CheckBoxTreeManager treeManager;
	// 文件名
	private String exportFileName;
	// 打开的目标文件
	private File selectedFile;

	public ExpQTDialog() {
		// Modal over the logon frame, so the caller blocks until the dialog is hidden.
		super(LogonApplication.frame, true);
		initUI();
		setSize(500, 500);
		setLocationRelativeTo(null);
	}

	private void initUI() {
		// If loading the business types or templates throws, the error is printed and shown, and
		// neither the tree nor the button panel is added.
		try {
			JScrollPane contentPanel = getContentPanel();
			getContentPane().add(contentPanel, BorderLayout.CENTER);
			JPanel btnPanel = getBtnPanel();
			getContentPane().add(btnPanel, BorderLayout.SOUTH);
		} catch (VCIError e) {
			e.printStackTrace();
			VCIOptionPane.showMessage(LogonApplication.frame, "获取业务类型模板失败！");
		}
	}

	private JScrollPane getContentPanel() throws VCIError {
		JScrollPane contentPanel = new JScrollPane();
		// 根节点
		VCIBaseTreeNode rootNode = new VCIBaseTreeNode("业务类型模板", "root");
		VCIBaseTreeModel treeModel = new VCIBaseTreeModel(rootNode);
		// 获取所有的业务类型
		BtmItem[] allBtItems = BtmProvider.getInstance().getAllBtmItems();
		// Two-level tree: each business type node holds its BtmItem, and its children hold
		// QTWrappers fetched with one service call per type.
		for (int i = 0; i < allBtItems.length; i++) {	
			VCIBaseTreeNode node = new VCIBaseTreeNode(allBtItems[i].name, allBtItems[i]);
			treeModel.insertNodeInto(node, rootNode, rootNode.getChildCount());
			// 获取该业务类型所包含的模板定义
			QTWrapper[] qtsByBtmName = QTClient2.getService().getQTS(allBtItems[i].name);
			for (QTWrapper qt : qtsByBtmName) {
				VCIBaseTreeNode qtNode = new VCIBaseTreeNode(qt.qtName, qt);
				treeModel.insertNodeInto(qtNode, node, node.getChildCount());
			}
		}
		VCIBaseTree tree = new VCIBaseTree(treeModel, new ModuleTreeCellRenderer());
		// Wraps the tree with checkboxes; the checked paths, not the plain tree selection, decide
		// what is exported.
		treeManager = new CheckBoxTreeManager(tree);
		
		contentPanel.getViewport().removeAll();
		contentPanel.setViewportView(tree);
		contentPanel.repaint();
		
		return contentPanel;
	}

	/**
	 * 创建按钮面板
	 * @return
	 */
	private JPanel getBtnPanel() {
		// 确定取消按钮的容器
		JPanel btnPanel = new JPanel();
		btnPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton("确定");
		JButton closeButton = new JButton("关闭");
		btnPanel.add(okButton);
		btnPanel.add(closeButton);
		// 窗口关闭监听
		closeButton.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				// Only hides the dialog; it is not disposed here.
				setVisible(false);
			}
			
		});
		// 确定(导出Excel)按钮监听
		okButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// 获取所有选择节点
				TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
				// Null means nothing is checked, which leads to the prompt asking the user to
				// choose templates.
				if (treePath != null) {
					try {
						List<QTWrapper> selQTS = new ArrayList<QTWrapper>();
						for (int i = 0; i < treePath.length; i++) {
							// Each checked node contributes according to the object it carries:
							// the root string, a BtmItem or a QTWrapper.
							VCIBaseTreeNode node = (VCIBaseTreeNode) treePath[i].getLastPathComponent();
							Object obj = node.getObj();
							if (obj instanceof String) {
								// 如果节点是字符串则判断是否为根节点，如果为根节点则获取所有模板定义,其他类型节点不合法
								String nodeName = (String) obj;
								if ("root".equals(nodeName)) {
									QTWrapper[] allQTS = QTClient2.getService().getAllQTS();
									BtmItem[] allBtItems = BtmProvider.getInstance().getAllBtmItems();
									List<String> btmNames = new ArrayList<>();
									for (BtmItem btm : allBtItems) {
										btmNames.add(btm.name);
									}
									for (QTWrapper qt : allQTS) {
										// Only templates with a non-blank btmName that matches a
										// current business type are exported, so templates whose
										// type is not in the list are left out.
										if (qt.btmName != null && qt.btmName.trim().length() > 0 && btmNames.contains(qt.btmName)) {
											selQTS.add(qt);
										}
									}
								}
							} else if (obj instanceof QTWrapper) {
								// 如果节点是模板，则将其加入到集合中
								selQTS.add((QTWrapper) obj);
							} else if (obj instanceof BtmItem) {
								// 如果是业务类型则将其所有模板加入到集合中
								BtmItem btmItem = (BtmItem) obj;
								// A checked business type exports all of its templates, fetched
								// again from the service rather than taken from the tree.
								QTWrapper[] qtsByBtmName = QTClient2.getService().getQTS(btmItem.name);
								Collections.addAll(selQTS, qtsByBtmName);
							}
						}
						System.out.println(selQTS.size());
						// 文件选择器, 取消时不导出
						if (!openFileChoser()) {
							return;
						}
						// 写到表格中
						if (writeFile(selQTS)) {
							VCIOptionPane.showMessage(LogonApplication.frame, "导出成功");
							setVisible(false);
						} else {
							VCIOptionPane.showMessage(LogonApplication.frame, "导出失败！");
						}
					} catch (VCIError e) {
						e.printStackTrace();
						VCIOptionPane.showMessage(LogonApplication.frame, "导出异常！");
					}
				} else {
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择要导出的模板定义！");
				}
			}
			
		});
		return btnPanel;
	}

	/**
	 * Shows a chooser that lists only .xls files. On approval it records selectedFile and
	 * exportFileName; for example, choosing C:\out\qt gives exportFileName C:\out\qt.xls while
	 * selectedFile stays C:\out\qt, and true is returned. On any other result both fields keep their
	 * previous values and false is returned.
	 */
	private boolean openFileChoser() {
		JFileChooser jf = new JFileChooser();
		jf.removeChoosableFileFilter(jf.getFileFilter());
		jf.setFileFilter(new FileFilter() {

			@Override
			public String getDescription() {
				return "xls";
			}

			@Override
			public boolean accept(File f) {
				if (f.isDirectory() || f.getName().endsWith(".xls")) {
					return true;
				}
				return false;
			}
			
		});
		jf.setDialogTitle("打开");
		// 显示对话框
		int showOpenDialog = jf.showOpenDialog(LogonApplication.frame);
		if (showOpenDialog == JFileChooser.APPROVE_OPTION) {
			selectedFile = jf.getSelectedFile();
			exportFileName = selectedFile.getAbsolutePath();
			// 文件名称
			if (!exportFileName.endsWith(".xls")) {
				exportFileName = exportFileName + ".xls";
			} 
			return true;
		} 
		return false;
	}
	/**
	 * POI操作表格
	 * @param qTS
	 */
	private boolean writeFile(List<QTWrapper> qTS) {
		// Row 0 holds the seven titles; ImpQT finds columns by these exact title strings, so
		// renaming one breaks re-import.
		HSSFWorkbook workbook = new HSSFWorkbook();
		HSSFSheet sheet = workbook.createSheet();
		// 设置标题
		HSSFRow titleRow = sheet.createRow(0);
		HSSFCell cell = titleRow.createCell(0);
		cell.setCellValue(new HSSFRichTextString("模板名称"));
		cell = titleRow.createCell(1);
		cell.setCellValue("业务类型");
		cell = titleRow.createCell(2);
		cell.setCellValue("查询模板级别");
		cell = titleRow.createCell(3);
		cell.setCellValue("查询模板");
		cell = titleRow.createCell(4);
		cell.setCellValue("查询模板界面");
		cell = titleRow.createCell(5);
		cell.setCellValue("创建人");
		cell = titleRow.createCell(6);
		cell.setCellValue("创建时间");
		for (int i = 0; i < qTS.size(); i++) {
			QTWrapper qt = qTS.get(i);
			// Data row i+1 holds the template at list index i.
			HSSFRow valueRow = sheet.createRow(i + 1);
			// 模板名称
			HSSFCell valueCell = valueRow.createCell(0);
			valueCell.setCellValue(formateString(qt.qtName));
			// 业务类型
			valueCell = valueRow.createCell(1);
			valueCell.setCellValue(formateString(qt.btmName));
			// 查询模板级别
			valueCell = valueRow.createCell(2);
			// levelFlag is written as a number cell, which ImpQT reads back as text like "1.0" and
			// parses through Double.
			valueCell.setCellValue(qt.levelFlag);
			// 查询模板
			valueCell = valueRow.createCell(3);
			// Template text goes to a side file named qtName plus "text"; for example, qtName Q1
			// writes clob_files/Q1text and stores "/clob_files/Q1text" in the cell.
			valueCell.setCellValue(formateClob(qt.qtText, qt.qtName + "text"));
			// 查询模板界面
			valueCell = valueRow.createCell(4);
			valueCell.setCellValue(formateClob(qt.qtUIText, qt.qtName + "uitext"));
			// 创建人
			valueCell = valueRow.createCell(5);
			valueCell.setCellValue(formateString(qt.creator));
			// 创建时间
			valueCell = valueRow.createCell(6);
			valueCell.setCellValue(formateString(qt.createTime));
		}
		// Any exception while writing makes the export report failure; the side files that
		// formateClob already wrote remain on disk.
		try (FileOutputStream fos = new FileOutputStream(exportFileName)) {
			workbook.write(fos);
			fos.flush();
			System.out.println("文件" + exportFileName + "生成成功！");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Turns null or blank text into an empty cell value; any other text is kept as it is,
	 * untrimmed.
	 */
	private String formateString(String str) {
		if (str == null || str.trim().length() == 0) {
			return "";
		}
		return str;
	}

	/**
	 * 将大文本写为文件
	 * 
	 * @param str
	 * @param fileName
	 * @return
	 */
	private String formateClob(String str, String fileName) {
		// mkdir creates only this one folder level.
		File file = new File(selectedFile.getParent() + "/clob_files/");
		if (!file.isDirectory()) {
			file.mkdir();
		}
		String abstractFileName = "/clob_files/" + fileName;
		String newFileName = selectedFile.getParent() + abstractFileName;
		FileOutputStream fout = null;
		try {
			// Overwrites any existing file of that name; the text is encoded with the platform
			// default charset, which ImpQT.readFile also uses to decode.
			fout = new FileOutputStream(newFileName);
			fout.write(str.getBytes());
			fout.flush();
			// Returns the path relative to the workbook's folder, and ImpQT.readClob appends it to
			// that folder on import; on failure the cell gets "".
			return abstractFileName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (Exception e) {
				}
			}
		}
	}

}
