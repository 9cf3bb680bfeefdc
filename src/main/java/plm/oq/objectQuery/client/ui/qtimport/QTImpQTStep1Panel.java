/*
 * First import wizard step: the user picks a model file, and a tree built from that file shows
 * each template's import status. Next collects the results into the wizard's shared data and then
 * prepares step two. The tree type, file extension, tree loading and QTD lookup are protected
 * hooks, so a subclass can import another kind of template; each hook casts importTree to the type
 * that newImportTree created. State passes between steps only through the shared keys importTree,
 * filePath, selectedQTs, importData and selectedQTDs.
 */
package plm.oq.objectQuery.client.ui.qtimport;

import com.vci.base.ui.swing.components.VCIJOptionPane;
import com.vci.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.SystemColor;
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
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.DefaultMutableTreeNode;

import plm.corba.qt.QTD;
import plm.corba.qt.QTWrapper;
import plm.oq.objectQuery.client.ui.export.QTExportQTNode;
import plm.portal.NewNewUI.Export.VCIImportTree;
import plm.portal.UI.dialog.VCIGuideStepPanel;

/**
 * 查询模板导入向导第一步: 选择模型文件, 显示各类型和模板的导入状态
 */
public class QTImpQTStep1Panel extends VCIGuideStepPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Only templates whose node message equals this exact text are imported.
	 */
	private static final String IMPORTABLE = "【查询模板不存在，可导入】";
	protected VCIImportTree importTree;
	private JTextField txtFile = new JTextField("请选择导入文件...");
	private JScrollPane scrollPane = new JScrollPane();

	public QTImpQTStep1Panel() {
		setLayout(new BorderLayout(5, 5));
		add(scrollPane, BorderLayout.CENTER);
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(new JLabel("导入文件:"), BorderLayout.WEST);
		txtFile.setEditable(false);
		txtFile.setBackground(SystemColor.control);
		txtFile.setForeground(Color.BLACK);
		panel.add(txtFile, BorderLayout.CENTER);
		JButton btnSelFile = new JButton("...");
		btnSelFile.addActionListener(e -> openFileChoser());
		panel.add(btnSelFile, BorderLayout.EAST);
		add(panel, BorderLayout.SOUTH);
	}

	@Override
	public void initUI() {
		// The tree is built once, so returning to this step reuses the same tree object.
		if (importTree == null) {
			importTree = newImportTree();
			scrollPane.setViewportView(importTree);
		}
		getGuidCommonShareData().put("importTree", importTree);
	}

	protected VCIImportTree newImportTree() {
		QTImportTree tree = new QTImportTree();
		tree.init();
		return tree;
	}

	protected String getFileExtension() {
		return "xls";
	}

	protected void initTree(String filePath) {
		((QTImportTree) importTree).initTree(filePath);
	}

	protected Map<String, QTD[]> getNorepQTDs() {
		return ((QTImportTree) importTree).getNorepQTDs();
	}

	private void openFileChoser() {
		JFileChooser jf = new JFileChooser();
		// The extension serves both as the filter description and as the accepted suffix.
		jf.setFileFilter(new FileNameExtensionFilter(getFileExtension(), getFileExtension()));
		jf.setDialogTitle("选择导入文件");
		// Cancelling the chooser leaves the previous file and tree as they were.
		if (jf.showOpenDialog(LogonApplication.frame) == JFileChooser.APPROVE_OPTION) {
			String filePath = jf.getSelectedFile().getAbsolutePath();
			getGuidCommonShareData().put("filePath", filePath);
			txtFile.setText(filePath);
			initTree(filePath);
		}
	}

	@Override
	public boolean doNextBtnAction() {
		// Next is refused until a file has been chosen, since filePath is set only by the chooser.
		if (getGuidCommonShareData().get("filePath") == null) {
			VCIJOptionPane.showMessage(this, "您没有选择导入文件！");
			return false;
		}
		List<Object[]> selectedQTs = new ArrayList<Object[]>();
		Map<String, QTWrapper> importData = new HashMap<String, QTWrapper>();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) importTree.getModel().getRoot();
		// Preorder walk over every node. Only user objects of type QTExportQTNode become rows,
		// numbered from 1 in tree order and carrying their status message, template name and type
		// name.
		for (Enumeration<?> e = root.preorderEnumeration(); e.hasMoreElements();) {
			Object obj = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
			if (obj instanceof QTExportQTNode) {
				QTExportQTNode node = (QTExportQTNode) obj;
				selectedQTs.add(new Object[] { selectedQTs.size() + 1, node.getMessage(), node.getBean().qtName, node.getBean().btmName });
				// Keyed by template name, so if two importable templates share a name, only the
				// last one is kept.
				if (IMPORTABLE.equals(node.getMessage()))
					importData.put(node.getBean().qtName, node.getBean());
			}
		}
		getGuidCommonShareData().put("selectedQTs", selectedQTs);
		getGuidCommonShareData().put("importData", importData);
		getGuidCommonShareData().put("selectedQTDs", getNorepQTDs());
		// The next step is initialised after the shared data is stored, so it sees this pass's
		// values.
		getNextStepUI().initUI();
		return true;
	}

	@Override
	public VCIGuideStepPanel getNextStepUI() {
		// The step-two panel is created on first use and linked back to this step and its parent,
		// then reused on later calls.
		if (super.getNextStepUI() == null) {
			VCIGuideStepPanel nextStepUI = new QTImpQTStep2Panel();
			nextStepUI.setPreStepUI(this);
			nextStepUI.setOwnParent(getOwnParent());
			super.setNextStepUI(nextStepUI);
		}
		return super.getNextStepUI();
	}

	@Override
	public String getStepName() {
		return "第一步:导入选择";
	}

	@Override
	public String getDialogProcess() {
		return "[第1步/共2步]";
	}

	@Override
	public boolean isPreBtnVisible() {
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
		return "导入";
	}

	@Override
	public boolean isCancelBtnVisible() {
		return true;
	}

	@Override
	public String getcancelBtnText() {
		return "取消";
	}
}
