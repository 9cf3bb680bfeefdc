/*
 * First step of a two-step export wizard: it shows a tree of query templates and a read-only
 * directory field that a folder chooser fills. initUI builds a QTExportTree, registers it under
 * "exportTree" in the guide's shared map and shows it in the scroll pane. The chooser writes the
 * chosen absolute path to the shared map under "exportFilePath". Pressing the next button ("导出")
 * makes doNextBtnAction turn the selected tree nodes into numbered rows and a name-to-QTWrapper
 * map, store them as "selectedQTs" and "exportData", and then create and initialize step two. The
 * directory check reads only the shared map, so a folder must be approved in the chooser before
 * pressing next.
 */
package plm.oq.objectQuery.client.ui.export;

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
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import plm.corba.qt.QTWrapper;
import plm.oq.objectQuery.client.QTClient;
import plm.portal.UI.dialog.VCIGuideStepPanel;
import plm.vo.omd.btm.ui.BtmClient;

public class QTExpQTStep1Panel extends VCIGuideStepPanel {
    
	private static final long serialVersionUID = 1L;
	private QTExportTree exportTree;
	private JTextField txtDirectory;
	private JButton btnSelDirectory;
	private String exportFilePath = "c"+File.pathSeparator;
	/**
	 * Created with the field so that initUI only has to set its viewport to the tree.
	 */
	private JScrollPane scrollPane = new JScrollPane();	
	
	public QTExpQTStep1Panel() {
		// Outer grid of three columns in which only the middle one stretches. Row 0 (the tree)
		// takes the spare height, and row 1 (the directory bar) is at least 30 pixels tall.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] {0, 0, 0, 0};
		gridBagLayout.rowHeights = new int[] {0, 30, 0};
		gridBagLayout.columnWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		
		// The blank labels here and in column 2 pad the tree's left and right sides.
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
		gbl_panel.columnWidths = new int[] {0, 0, 0, 0};
		gbl_panel.rowHeights = new int[] {0, 0};
		gbl_panel.columnWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		JLabel label_3 = new JLabel("导出目录:");
		GridBagConstraints gbc_label_3 = new GridBagConstraints();
		gbc_label_3.insets = new Insets(0, 0, 0, 5);
		gbc_label_3.anchor = GridBagConstraints.EAST;
		gbc_label_3.gridx = 0;
		gbc_label_3.gridy = 0;
		panel.add(label_3, gbc_label_3);
		
		// The field cannot be edited, so its placeholder text stays until openFileChoser gets an
		// approved folder.
		txtDirectory = new JTextField();
		txtDirectory.setForeground(Color.BLACK);
		txtDirectory.setText("请选择导出目录...");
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
			@Override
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
	
	public void selectDirectory(ActionEvent e) {
		openFileChoser();
	}

	/**
	 * Shared guide map. This class writes the keys "exportTree", "exportFilePath", "selectedQTs"
	 * and "exportData".
	 */
	public Map<String, Object> getCommonMap() {
		return getGuidCommonShareData();
	}

	@Override
	public void initUI() {
		Object shareTreeData = getCommonMap().get("exportTree");
		if(shareTreeData != null)
			shareTreeData = null;
		if(shareTreeData==null||!(shareTreeData instanceof QTExportTree)){
			// doNextBtnAction depends on exportTree being assigned here; without it, that method
			// reports that the tree does not exist.
			exportTree = new QTExportTree();
			getCommonMap().put("exportTree", exportTree);
			
			scrollPane.setViewportView(exportTree);
			exportTree.init();
		}
		initData();
	}

	public void initData() {
		
	}
	
	private void openFileChoser() {

		// Directory-only chooser. The default filter is removed, so the folder filter is the only
		// one offered.
		JFileChooser jf = new JFileChooser();// 文件选择框
		jf.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		jf.removeChoosableFileFilter(jf.getFileFilter());
		FileFilter xmlFilter = new FileFilter() {
			public String getDescription() {
				return "文件夹";
			}

			public boolean accept(File f) {
				return f.isDirectory();
			}
		};
		jf.setFileFilter(xmlFilter);
		jf.setDialogTitle("选择导出目录");
		int showOpenDialog = jf.showOpenDialog(LogonApplication.frame);

		// On cancel, neither the field nor the shared map changes. On approve, the same absolute
		// path goes to both, and doNextBtnAction reads it only from the map.
		if (showOpenDialog == JFileChooser.APPROVE_OPTION) {
			File selectedFile = jf.getSelectedFile();
			exportFilePath = selectedFile.getAbsolutePath();
			getCommonMap().put("exportFilePath", exportFilePath);
			txtDirectory.setFont(new Font("SansSerif", Font.BOLD, 12));
			txtDirectory.setForeground(Color.black);
			txtDirectory.setText(exportFilePath);
		}
		
	}

	@Override
	public String getStepName() {
		return "第一步:导出选择";
	}

	@Override
	public boolean isPreBtnVisible() {
		// Step one has no previous step, so the previous button is hidden and its text and action
		// are inert.
		return false;
	}

	@Override
	public String getPreBtnText() {
		return null;
	}

	@Override
	public boolean doPreBtnAction() {
		return false;
	}

	@Override
	public boolean isNextBtnVisible() {
		return true;
	}

	@Override
	public String getNextBtnText() {
		return "导出";
	}

	@Override
	public boolean doNextBtnAction() {
		// Any Throwable, including one from step two's initUI, ends in the generic export error
		// message and a false result.
		try {
			if (exportTree == null) {
				VCIJOptionPane.showMessage(this, "树不存在！");
				return false;
			}
			// This selection is used only to reject an empty choice; the rows are built from the
			// tree manager's selection model below.
			TreePath[] selecPaths = exportTree.getSelectionPaths();
			Map<String, QTWrapper> allQTs = new HashMap<>();
			if (selecPaths == null || selecPaths.length == 0) {
				VCIJOptionPane.showMessage(this, "您没有选择数据！");
				return false;
			}

			List<Object[]> selectedQTs = new ArrayList<>();
			// 得到被checked items所代表的path
			TreePath[] treePath = exportTree.getTreeManager()
					.getSelectionModel().getSelectionPaths();
			if (treePath != null) {
				try {
					// Row numbers run from 1 across all selected nodes; for example, two selected
					// template nodes give rows 1 and 2. allQTs is keyed by qtName, so a template
					// reached twice gives two rows but only one map entry.
					int index = 1;
					for (int i = 0; i < treePath.length; i++) {
						// 返回由path标识的节点
						DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath[i]
								.getLastPathComponent();
						Object obj = node.getUserObject();
						if (obj instanceof String) {
							String nodeName = (String) obj;
							// A String node with this label pulls every template from the QT
							// service instead of reading its children in the tree.
							if ("业务类型".equals(nodeName)) {
								QTWrapper[] qts = QTClient.getService()
										.getAllQTS();
								List<QTWrapper> list = new ArrayList<>();
								for (QTWrapper qtWrapper : qts) {
									// Keeps only templates whose business-type lookup by btmName
									// returns an oid other than the empty string.
									if (!BtmClient.getService().getBtmItemByName(
											qtWrapper.btmName).oid.equals("")) {
										list.add(qtWrapper);
									}
								}
								qts = list.toArray(new QTWrapper[list.size()]);
								for (QTWrapper qtWrapper : qts) {
									// Each row is {number, status "成功", template name, business
									// type name}.
									Object[] obj2 = new Object[] { "", "", "",
											"" };
									obj2[0] = index;
									obj2[1] = "成功";
									obj2[2] = qtWrapper.qtName;
									obj2[3] = qtWrapper.btmName;
									selectedQTs.add(obj2);
									allQTs.put(
											qtWrapper.qtName,qtWrapper);
									index++;
								}
							}
						}
						// A template node adds exactly one row for its own bean.
						if (obj instanceof QTExportQTNode) {
							Object[] obj2 = new Object[] { "", "", "", "" };
							obj2[0] = index;
							obj2[1] = "成功";
							obj2[2] = ((QTExportQTNode) obj).getBean().qtName;
							obj2[3] = ((QTExportQTNode) obj).getBean().btmName;
							selectedQTs.add(obj2);
							allQTs.put(
									((QTExportQTNode) obj).getBean().qtName,((QTExportQTNode) obj).getBean());
							index++;
						} else if (obj instanceof QTExportBTMNode) {
							// 如果节点不是叶子节点
							if (!node.isLeaf()) {

								// This must be cleared first because getQtwrapper appends into
								// this shared field. Otherwise templates from an earlier
								// business-type node would be counted again.
								qtwrappers.clear();
								List<QTExportQTNode> qts = getQtwrapper(node);
								for (QTExportQTNode qtWrapper : qts.toArray(new QTExportQTNode[qts.size()])) {
									Object[] obj2 = new Object[] { "", "", "",
											"" };
									obj2[0] = index;
									obj2[1] = "成功";
									obj2[2] = qtWrapper.getBean().qtName;
									obj2[3] = qtWrapper.getBean().btmName;
									allQTs.put(qtWrapper.getBean().qtName,
											qtWrapper.getBean());
									selectedQTs.add(obj2);
									index++;
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					VCIJOptionPane.showMessage(this, "获取查询模版失败！");
					return false;
				}
			}
			// Reached when nothing selected maps to a template, for example a String node with
			// another label.
			if (selectedQTs.size() == 0) {
				VCIJOptionPane.showMessage(QTExpQTStep1Panel.this, "您没有选择查询模版！");
				return false;
			}

			// Stored before the directory check, so a missing directory still leaves "selectedQTs"
			// in the shared map.
			getCommonMap().put("selectedQTs", selectedQTs);
			String exportFilePath = (String) getCommonMap().get(
					"exportFilePath");
			if (exportFilePath == null || exportFilePath.trim().equals("")) {
				VCIJOptionPane.showMessage(QTExpQTStep1Panel.this, "您没有选择导出目录！");
				return false;
			}
			// Wraps the deduplicated name-to-template map for the next step.
			QTExportData exportData = new QTExportData();
			exportData.setAllQTs(allQTs);
			getCommonMap().put("exportData", exportData);

			// Step two is initialized only after all the shared keys above have been written.
			VCIGuideStepPanel nextStepUI = getNextStepUI();
			nextStepUI.initUI();
		} catch (Throwable e) {
			e.printStackTrace();
			VCIJOptionPane.showMessage(this, "导出异常！");
			return false;
		}

		return true;
	}
	
	/**
	 * Accumulator for getQtwrapper. Callers must clear it before each top-level call.
	 */
	List<QTExportQTNode> qtwrappers = new ArrayList<QTExportQTNode>(); 
	private List<QTExportQTNode> getQtwrapper(DefaultMutableTreeNode node){  
		 // This walks the subtree depth-first. Inner nodes recurse, and their return value is
		 // ignored because it is this same list, while each leaf's user object is cast to
		 // QTExportQTNode and appended.
		 Enumeration<DefaultMutableTreeNode> enumeration =  (Enumeration) node.children();  
		
		 while(enumeration.hasMoreElements()){  
			DefaultMutableTreeNode defaultMutableTreeNode = enumeration.nextElement();
			if(!defaultMutableTreeNode.isLeaf()){
				getQtwrapper(defaultMutableTreeNode);
			}else{ 
				qtwrappers.add((QTExportQTNode)defaultMutableTreeNode.getUserObject());  
			}
		 }
		 return qtwrappers;
	}

	@Override
	public boolean isCancelBtnVisible() {
		return true;
	}
	
	@Override
	public String getcancelBtnText() {
		return "取消";
	}
	/**
	 * 对话框标题
	 */
	String dialogProcess = "";
	@Override
	public String getDialogProcess() {
		// Progress label showing this is step 1 of 2, rebuilt on each call.
		dialogProcess = "[第1步/共2步]";
		return dialogProcess;
	}

	@Override
	public VCIGuideStepPanel getNextStepUI() {
		// Step two is created once and linked back to this panel and its owner; later calls return
		// the same instance.
		if(super.getNextStepUI() == null){
			VCIGuideStepPanel nextStepUI = new QTExpQTStep2Panel();
			nextStepUI.setPreStepUI(this);
			nextStepUI.setOwnParent(this.getOwnParent());
			super.setNextStepUI(nextStepUI);
		}
		return super.getNextStepUI();
	}
}
