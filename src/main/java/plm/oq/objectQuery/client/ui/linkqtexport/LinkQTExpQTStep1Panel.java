/*
 * Builds the first page of a two-step wizard that exports query templates for link types. The page
 * shows a tree of templates and a folder picker. Its export button turns the selected tree nodes
 * into table rows and a map keyed by template name. It passes data to step two through the
 * wizard's shared map under the keys "exportTree", "exportFilePath", "selectedQTs" and
 * "exportData". initUI must run before the export button is handled, because it creates the tree
 * that doNextBtnAction reads.
 */
package plm.oq.objectQuery.client.ui.linkqtexport;

import com.vci.base.ui.swing.components.VCIJOptionPane;
import com.vci.rmip.logon.client.LogonApplication;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import plm.bs.omd.linktype.client.LinkTypeStart;
import plm.corba.qt.QTWrapper;
import plm.oq.objectQuery.client.QTClient;
import plm.portal.UI.dialog.VCIGuideStepPanel;

/**
 * 链接类型查询模板导出向导第一步：选择模板与导出目录
 */
public class LinkQTExpQTStep1Panel extends VCIGuideStepPanel {
	private static final long serialVersionUID = 1L;
	
	private LinkQTExportTree exportTree;

	private JTextField txtDirectory;

	private JButton btnSelDirectory;

	/**
	 * Replaced by the chosen folder's absolute path. doNextBtnAction reads the path from shared
	 * data, not from this field.
	 */
	private String exportFilePath = "c" + File.pathSeparator;// 导出路径

	private JScrollPane scrollPane = new JScrollPane();

	/**
	 * 构造函数
	 */
	public LinkQTExpQTStep1Panel() {

		// Three columns: blank spacer labels on the left and right, and a middle column that takes
		// all extra width. Row 0 grows to hold the tree; row 1 holds the directory bar.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0, 0, 0, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 30, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, 1.0, 0.0,
				Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 1.0, 0.0, Double.MIN_VALUE };
		setLayout(gridBagLayout);

		JLabel label_2 = new JLabel(" ");
		GridBagConstraints gbc_label_2 = new GridBagConstraints();
		gbc_label_2.insets = new Insets(0, 0, 5, 5);
		gbc_label_2.gridx = 0;
		gbc_label_2.gridy = 0;
		add(label_2, gbc_label_2);
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.insets = new Insets(0, 0, 5, 5);
		gbc_scrollPane.gridx = 1;
		gbc_scrollPane.gridy = 0;
		add(scrollPane, gbc_scrollPane);

		JLabel label = new JLabel(" ");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 5, 0);
		gbc_label.gridx = 2;
		gbc_label.gridy = 0;
		add(label, gbc_label);

		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 0, 5);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 1;
		gbc_panel.gridy = 1;
		add(panel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] { 0, 0, 0, 0 };
		gbl_panel.rowHeights = new int[] { 0, 0 };
		gbl_panel.columnWeights = new double[] { 0.0, 1.0, 0.0, Double.MIN_VALUE };
		gbl_panel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		panel.setLayout(gbl_panel);

		JLabel label_3 = new JLabel("导出目录:");
		GridBagConstraints gbc_label_3 = new GridBagConstraints();
		gbc_label_3.insets = new Insets(0, 0, 0, 5);
		gbc_label_3.anchor = GridBagConstraints.EAST;
		gbc_label_3.gridx = 0;
		gbc_label_3.gridy = 0;
		panel.add(label_3, gbc_label_3);

		txtDirectory = new JTextField();
		txtDirectory.setForeground(Color.BLACK);
		txtDirectory.setText("请选择导出目录...");
		// Read-only, so the only way to set the path is the chooser, which also writes it to
		// shared data.
		txtDirectory.setEditable(false);
		txtDirectory.setBackground(SystemColor.control);
		GridBagConstraints gbc_txtDirectory = new GridBagConstraints();
		gbc_txtDirectory.insets = new Insets(0, 0, 0, 5);
		gbc_txtDirectory.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtDirectory.gridx = 1;
		gbc_txtDirectory.gridy = 0;
		panel.add(txtDirectory, gbc_txtDirectory);
		txtDirectory.setColumns(10);

		btnSelDirectory = new JButton("...");
		btnSelDirectory.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectDirectory(e);
			}
		});
		GridBagConstraints gbc_btnSelDirectory = new GridBagConstraints();
		gbc_btnSelDirectory.anchor = GridBagConstraints.EAST;
		gbc_btnSelDirectory.gridx = 2;
		gbc_btnSelDirectory.gridy = 0;
		panel.add(btnSelDirectory, gbc_btnSelDirectory);

	}

	/**
	 * 选择文件夹
	 */
	public void selectDirectory(ActionEvent e) {

		openFileChoser();

	}

	@Override
	public void initUI() {

				// Any tree already in shared data is thrown away, so each call builds, shares and
				// loads a fresh tree and shows it in the scroll pane.
				Object shareTreeData = this.getGuidCommonShareData().get("exportTree");
				if (shareTreeData != null) {
					shareTreeData = null;
				}
				if (shareTreeData == null || !(shareTreeData instanceof LinkQTExportTree)) {
					exportTree = new LinkQTExportTree();
					this.getGuidCommonShareData().put("exportTree", exportTree);
					// 初始化
					scrollPane.setViewportView(exportTree);
					exportTree.init();
				}

				initData();
	}

	// 初始化其他参数数据
	public void initData() {
		
	}

	/**
	 * 打开文件选择器
	 * 
	 */
	private void openFileChoser() {
		JFileChooser jf = new JFileChooser();
		jf.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Removes the default filter so the only entry offered is the folder filter below.
		jf.removeChoosableFileFilter(jf.getFileFilter());
		jf.setFileFilter(new javax.swing.filechooser.FileFilter() {

			@Override
			public String getDescription() {
				return "文件夹";
			}

			@Override
			public boolean accept(File f) {
				return f.isDirectory();
			}

		});
		jf.setDialogTitle("选择导出目录");
		int showOpenDialog = jf.showOpenDialog(LogonApplication.frame);
		// If the dialog is cancelled or closed, the earlier path and shared value stay as they
		// were.
		if (showOpenDialog == JFileChooser.APPROVE_OPTION) {
			// 文件选择确定按钮
			File selectedFile = jf.getSelectedFile();
			exportFilePath = selectedFile.getAbsolutePath();
			this.getGuidCommonShareData().put("exportFilePath", exportFilePath);
			txtDirectory.setFont(new Font("SansSerif", Font.BOLD, 12));
			txtDirectory.setForeground(Color.black);
			txtDirectory.setText(exportFilePath);
		}
	}

	public String getStepName() {
		return "第一步:导出选择";
	}

	public boolean isPreBtnVisible() {
		return false;
	}

	public String getPreBtnText() {
		return null;
	}

	public boolean doPreBtnAction() {
		return false;
	}

	public boolean isNextBtnVisible() {
		return true;
	}

	public String getNextBtnText() {
			return "导出";
	}

	/**
	 * Returning false keeps the wizard on this page. Every failure, including any Throwable, shows
	 * a message and returns false.
	 */
	public boolean doNextBtnAction() {
		try{
		if (exportTree == null) {
			VCIJOptionPane.showMessage(LinkQTExpQTStep1Panel.this, "树不存在！");
			return false;
		}
		// 所选节点
		TreePath[] selecPaths = exportTree.getSelectionPaths();
		Map<String,QTWrapper> allQTs = new HashMap<String, QTWrapper>();
		if (selecPaths == null || selecPaths.length == 0) {
			VCIJOptionPane.showMessage(LinkQTExpQTStep1Panel.this, "您没有选择数据！");
			return false;
		}
		// Each row is {running index from 1, "成功", template name, business type name}. The index
		// keeps counting across all selected paths.
		List<Object[]> selectedQTs = new ArrayList<Object[]>();
		TreePath[] treePath = exportTree.getTreeManager().getSelectionModel().getSelectionPaths();
		if (treePath != null) {
			try{
			int index = 1;
			for (int i = 0; i < treePath.length; i++) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath[i]
						.getLastPathComponent();
				Object obj = node.getUserObject();
				if (obj instanceof String) {
					String nodeName = (String) obj;
					// Selecting this category node adds every template whose business type name
					// resolves to a link type with a non-empty oid.
					if ("业务类型".equals(nodeName)) {
						QTWrapper[] qts = QTClient.getService().getAllQTS();
						List<QTWrapper> list = new ArrayList<QTWrapper>();
						for(QTWrapper qtWrapper : qts){
							if(LinkTypeStart.getService().getLinkType(qtWrapper.btmName).oid.equals("")){	
								continue;						
							}else{
								list.add(qtWrapper);
							}
						}
						qts = list.toArray(new QTWrapper[list.size()]);
						for (QTWrapper qtWrapper : qts) {
							Object[] row = new Object[] { "", "", "", "" };
							row[0] = index;
							row[1] = "成功";
							row[2] = qtWrapper.qtName;
							row[3] = qtWrapper.btmName;
							selectedQTs.add(row);
							// Keyed by template name, so a template reached twice adds two rows
							// but one map entry. For example, selecting both the category node and
							// one of its template nodes gives that template two rows.
							allQTs.put(qtWrapper.qtName, qtWrapper);
							index++;
						}
					}
				}
				if (obj instanceof LinkQTExportQTNode) {
					Object[] row = new Object[] { "", "", "", "" };
					row[0] = index;
					row[1] = "成功";
					row[2] = ((LinkQTExportQTNode) obj).getBean().qtName;
					row[3] = ((LinkQTExportQTNode) obj).getBean().btmName;
					selectedQTs.add(row);
					allQTs.put(((LinkQTExportQTNode) obj).getBean().qtName, ((LinkQTExportQTNode) obj).getBean());
					index++;
				} else if (obj instanceof LinkQTExportBTMNode) {
					// A business type node with no children adds nothing.
					if(!node.isLeaf()){
					// getQtwrapper adds to this shared field instead of a new list. Clearing it
					// stops templates from an earlier business type node being counted again.
					qtwrappers.clear();
					List<LinkQTExportQTNode> qts2 = getQtwrapper(node);
					LinkQTExportQTNode[] qts = qts2.toArray(new LinkQTExportQTNode[qts2.size()]);
					for (LinkQTExportQTNode qtWrapper : qts) {
						Object[] row = new Object[] { "", "", "", "" };
						row[0] = index;
						row[1] = "成功";
						row[2] = qtWrapper.getBean().qtName;
						row[3] = qtWrapper.getBean().btmName;
						allQTs.put(qtWrapper.getBean().qtName, qtWrapper.getBean());
						selectedQTs.add(row);
						index++;
					}
					}
				}
			}
			}catch(Exception e){
				e.printStackTrace();
				VCIJOptionPane.showMessage(LinkQTExpQTStep1Panel.this, "获取查询模版失败！");
				return false;
			}
		}
		// Reached when only leaf business type nodes or other string nodes were selected, or when
		// nothing passed the link type filter.
		if (selectedQTs.size() == 0) {
			VCIJOptionPane.showMessage(LinkQTExpQTStep1Panel.this, "您没有选择查询模版！");
			return false;
		}
		getGuidCommonShareData().put("selectedQTs", selectedQTs);
		String exportFilePath = (String) getGuidCommonShareData()
				.get("exportFilePath");
		// Checked only after the rows are stored, so "selectedQTs" in shared data can be updated
		// even when no folder was chosen.
		if (exportFilePath == null || exportFilePath.trim().equals("")) {
			VCIJOptionPane.showMessage(LinkQTExpQTStep1Panel.this, "您没有选择导出目录！");
			return false;
		}
		LinkQTExportData exportData = new LinkQTExportData();
		exportData.setAllQTs(allQTs);
		this.getGuidCommonShareData().put("exportData", exportData);
		// Step two is created on first use, and its initUI runs here so it sees the data just
		// stored.
		VCIGuideStepPanel nextStepUI = getNextStepUI();
		nextStepUI.initUI();
		return true;
		}catch(Throwable e){
			e.printStackTrace();
			VCIJOptionPane.showMessage(LinkQTExpQTStep1Panel.this, "导出异常！");
			return false;
		}
	}

	 /**
	  * Shared work list for getQtwrapper. It lives across calls and is emptied by the caller
	  * before each use.
	  */
	 List<LinkQTExportQTNode> qtwrappers = new ArrayList<LinkQTExportQTNode>();

	/**
	 * 递归收集节点下所有叶子节点的查询模板
	 * @param node
	 * @return
	 */
	private List<LinkQTExportQTNode> getQtwrapper(DefaultMutableTreeNode node) {
		// Depth-first walk: inner nodes are descended into, and each leaf's user object is cast to
		// a template node and added. A leaf holding any other object throws ClassCastException.
		Enumeration<DefaultMutableTreeNode> enumeration = (Enumeration) node.children();
		while(enumeration.hasMoreElements()){
			DefaultMutableTreeNode defaultMutableTreeNode = enumeration.nextElement();
				if(!defaultMutableTreeNode.isLeaf()){
					getQtwrapper(defaultMutableTreeNode);
				}else{
					qtwrappers.add((LinkQTExportQTNode)defaultMutableTreeNode.getUserObject());
				}
			}		
		return qtwrappers;
	}

	public boolean isCancelBtnVisible() {
		return true;
	}

	public String getcancelBtnText() {
		return "取消";
	}

	String dialogProcess = "";

	public String getDialogProcess() {
		// Fixed progress label for this page of the two-page wizard.
		dialogProcess = "[第1步/共2步]";
		return dialogProcess;
	}

	@Override
	public VCIGuideStepPanel getNextStepUI() {
		// Builds step two only once and links it back to this page and the same owner, so moving
		// back and forth reuses one instance.
		if (super.getNextStepUI() == null) {
			VCIGuideStepPanel nextStepUI = new LinkQTExpQTStep2Panel();
			nextStepUI.setPreStepUI(this);
			nextStepUI.setOwnParent(getOwnParent());
			super.setNextStepUI(nextStepUI);
		}
		return super.getNextStepUI();
	}
}
