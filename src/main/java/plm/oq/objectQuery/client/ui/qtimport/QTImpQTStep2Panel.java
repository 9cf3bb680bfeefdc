/*
 * Runs the last step of the query-template import wizard. initUI reads the import tree and chosen
 * file path that an earlier step put in the guide's shared data, builds a log file path in that
 * file's directory, shows it, and calls initData. initData fills the table from the selected rows,
 * logs each row, then saves the matching query definitions through QTDClient and every template in
 * the import data through QTClient. Each failed save shows its own message, so initUI must only
 * run after the shared data has been filled.
 */
package plm.oq.objectQuery.client.ui.qtimport;

import com.vci.base.ui.swing.VCIOptionPane;
import com.vci.base.ui.swing.components.VCIJOptionPane;
import com.vci.rmip.logon.client.LogonApplication;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import plm.corba.qt.QTD;
import plm.corba.qt.QTWrapper;
import plm.oq.objectQuery.client.QTClient;
import plm.oq.objectQuery.client.QTDClient;
import plm.portal.NewNewUI.Export.VCIImportTree;
import plm.portal.UI.dialog.VCIGuideStepPanel;

/**
 * 查询模板导入面板Step2
 */
public class QTImpQTStep2Panel extends VCIGuideStepPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Shows the log file path built in initUI.
	 */
	private JLabel lblModelFileFullPath;
	private JScrollPane scrollPane;
	/**
	 * Replaced in initUI before initData opens it, so initData must not run first.
	 */
	private String logFileName = "...";
	/**
	 * Read from shared data in initUI and used only to build the log file name.
	 */
	private VCIImportTree importTree = null;

	public QTImpQTStep2Panel() {
		scrollPane = new JScrollPane();
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Four columns plus a filler; weight 1.0 on column 2 and row 1 lets the path label and the
		// table take up extra space.
		gridBagLayout.columnWidths = new int[] { 0, 0, 0, 0, 0 };
		gridBagLayout.rowHeights = new int[] { 25, 0, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		setLayout(gridBagLayout);

		JLabel label = new JLabel(" ");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = 0;
		add(label, gbc_label);

		JLabel label_1 = new JLabel("导入模型文件:");
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.insets = new Insets(0, 0, 5, 5);
		gbc_label_1.gridx = 1;
		gbc_label_1.gridy = 0;
		add(label_1, gbc_label_1);

		lblModelFileFullPath = new JLabel("...");
		GridBagConstraints gbc_lblModelFileFullPath = new GridBagConstraints();
		gbc_lblModelFileFullPath.anchor = GridBagConstraints.WEST;
		gbc_lblModelFileFullPath.insets = new Insets(0, 0, 5, 5);
		gbc_lblModelFileFullPath.gridx = 2;
		gbc_lblModelFileFullPath.gridy = 0;
		add(lblModelFileFullPath, gbc_lblModelFileFullPath);

		JLabel label_2 = new JLabel(" ");
		GridBagConstraints gbc_label_2 = new GridBagConstraints();
		gbc_label_2.insets = new Insets(0, 0, 5, 0);
		gbc_label_2.gridx = 3;
		gbc_label_2.gridy = 0;
		add(label_2, gbc_label_2);

		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		// Spans columns 1–2 so the table sits under the caption and the path label.
		gbc_scrollPane.gridwidth = 2;
		gbc_scrollPane.insets = new Insets(0, 0, 0, 5);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 1;
		gbc_scrollPane.gridy = 1;
		add(scrollPane, gbc_scrollPane);

		table = new JTable();
		// The single empty starting row is removed by initData before any data is shown.
		table.setModel(new DefaultTableModel(new Object[][] { { null, null, null, null } }, new String[] { "序号",
				"导入状态", "查询方案名称", "所属类型名称" }) {

			private static final long serialVersionUID = 1L;
			// Every column is read-only.
			boolean[] columnEditables = new boolean[] { false, false, false, false };

			@Override
			public boolean isCellEditable(int row, int column) {
				return columnEditables[column];
			}
		});
		table.getColumnModel().getColumn(0).setResizable(false);
		table.getColumnModel().getColumn(0).setPreferredWidth(35);
		table.getColumnModel().getColumn(1).setPreferredWidth(85);
		table.getColumnModel().getColumn(2).setPreferredWidth(158);
		table.getColumnModel().getColumn(3).setPreferredWidth(173);
		scrollPane.setViewportView(table);
	}

	@Override
	public VCIGuideStepPanel getPreStepUI() {

		if (super.getPreStepUI() != null) {
			return super.getPreStepUI();
		}
		return null;
	}

	@Override
	public void initUI() {
		// filePath must contain File.separator: with none, lastIndexOf gives -1 and substring
		// throws. For example, "C:\data\qt.xml" on Windows gives the directory "C:\data".
		this.importTree = (VCIImportTree) this.getGuidCommonShareData().get("importTree");
		String filePath = ((String) this.getGuidCommonShareData().get("filePath")).substring(0,
				((String) this.getGuidCommonShareData().get("filePath")).lastIndexOf(File.separator));
		// The current time is passed with the directory to getExportDataFileName.
		Long currentTimes = System.currentTimeMillis();
		logFileName = importTree.getExportDataFileName(filePath, currentTimes);
		lblModelFileFullPath.setText(logFileName);
		// The import itself runs here, so each call to initUI saves again.
		initData();
	}

	public void initData() {
		DefaultTableModel tblModel = (DefaultTableModel) table.getModel();
		// Clears old rows so running it again does not add duplicates.
		while (tblModel.getRowCount() > 0) {
			tblModel.removeRow(0);
		}
		PrintWriter logFileWriter = null;
		try {
			@SuppressWarnings("unchecked")
			List<Object[]> selectedQTs = (List<Object[]>) this.getGuidCommonShareData().get("selectedQTs");
			@SuppressWarnings("unchecked")
			Map<String, QTD[]> norepQTDs = (Map<String, QTD[]>) this.getGuidCommonShareData().get("selectedQTDs");
			@SuppressWarnings("unchecked")
			Map<String, QTWrapper> allQTs = (Map<String, QTWrapper>) this.getGuidCommonShareData().get("importData");
			// Only the definitions whose key matches some template's btmName are saved.
			Map<String, QTD[]> newNorepQTDs = getnewNorepQTDs(norepQTDs, allQTs);
			Set<Entry<String, QTWrapper>> qtWrapperEntries = allQTs.entrySet();
			Set<Entry<String, QTD[]>> newNorepQTDEntries = newNorepQTDs.entrySet();
			System.out.println(allQTs);
			File logFile = new File(logFileName);
			// PrintWriter creates or truncates the file; a FileNotFoundException goes to the catch
			// below.
			logFileWriter = new PrintWriter(logFile);
			for (int i = 0; i < selectedQTs.size(); i++) {
				// Each line is a timestamp followed by the row's four fields, written before
				// anything is saved.
				logFileWriter.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ").format(new Date()) + " " + "[序号="
						+ selectedQTs.get(i)[0] + ", 导出状态=" + selectedQTs.get(i)[1] + ", 查询方案名称="
						+ selectedQTs.get(i)[2] + ", 所属类型名称=" + selectedQTs.get(i)[3] + "]");
				tblModel.addRow(selectedQTs.get(i));
			}

			// Definitions are saved before templates, one call per QTD; a failure shows a message
			// and the loop moves on.
			if (newNorepQTDs.size() != 0) {
				for (Entry<String, QTD[]> entry : newNorepQTDEntries) {
					for (QTD qtd : entry.getValue()) {
						boolean success = QTDClient.getService().addQTD(qtd);
						if (!success) {
							VCIJOptionPane.showMessage(this, qtd.name + "导入失败！");
						}
					}
				}
			}
			// Saves every template in importData, not just the rows listed in selectedQTs.
			if (allQTs.size() != 0) {
				for (Entry<String, QTWrapper> entry : qtWrapperEntries) {
					QTWrapper qtWrapper = entry.getValue();
					boolean success = QTClient.getService().saveQT(qtWrapper);
					if (!success) {
						VCIJOptionPane.showMessage(this, qtWrapper.qtName + "导入失败！");
					}
				}
			}

		} catch (Exception e) {
			// An exception stops the remaining saves, but items already saved stay saved.
			e.printStackTrace();
			VCIJOptionPane.showMessage(this, "导入异常！");
		} finally {
			// Runs whether or not the import failed, so the lines logged so far are flushed to the
			// file.
			try {
				if (logFileWriter != null) {
					logFileWriter.flush();
					logFileWriter.close();
				}
			} catch (Exception e) {
				VCIOptionPane.showMessage(LogonApplication.frame, "日志写出异常异常！");
				e.printStackTrace();
			}
		}
	}

	// 只保留所属类型与待导入查询模板的类型一致的查询定义
	private Map<String, QTD[]> getnewNorepQTDs(Map<String, QTD[]> norepQTDs, Map<String, QTWrapper> allQTs) {

		Map<String, QTD[]> map = new HashMap<String, QTD[]>();
		Set<Entry<String, QTWrapper>> qtWrapperEntries = allQTs.entrySet();
		Set<Entry<String, QTD[]>> norepQTDEntries = norepQTDs.entrySet();
		// A key is kept when any template's btmName equals it. For example, keys {"part","doc"}
		// with btmNames {"part","part"} keep only "part", and the repeat match puts the same value
		// again.
		for (Entry<String, QTD[]> norepEntry : norepQTDEntries) {
			for (Entry<String, QTWrapper> entry : qtWrapperEntries) {
				if (entry.getValue().btmName.equals(norepEntry.getKey())) {
					map.put(norepEntry.getKey(), norepEntry.getValue());
				}
			}
		}
		return map;
	}

	public String getStepName() {
		// Step title shown by the guide.
		return "第二步:查询模板导入结果";
	}

	public boolean isPreBtnVisible() {
		return true;
	}

	public String getPreBtnText() {
		return "上一步";
	}

	public boolean doPreBtnAction() {
		// Assumes a previous step exists and reloads it through its initUI.
		VCIGuideStepPanel preStepUI = this.getPreStepUI();
		preStepUI.initUI();
		return true;
	}

	public boolean isNextBtnVisible() {
		// This is the last step, so there is no next button and the cancel button is labelled as
		// finish.
		return false;
	}

	public String getNextBtnText() {
		return null;
	}

	public boolean doNextBtnAction() {
		return true;
	}

	public boolean isCancelBtnVisible() {
		return true;
	}

	public String getcancelBtnText() {
		return "完成";
	}

	String dialogProcess = "";

	public String getDialogProcess() {
		// Progress text showing step 2 of 2.
		dialogProcess = "[第2步/共2步]";
		return dialogProcess;
	}

	/**
	 * Assigned in the constructor, even though it is declared down here.
	 */
	private JTable table;
}
