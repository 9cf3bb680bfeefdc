/*
 * Second and last step of the wizard that exports query templates of business types. It shows the
 * model and log file paths and a read-only table of the exported templates, and writes the shared
 * "exportData" as the .xls model file that QTImportTree reads: four sheets without header rows.
 */
package plm.oq.objectQuery.client.ui.export;

import com.vci.base.ui.swing.VCIOptionPane;
import com.vci.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import plm.corba.btm.BtmItem;
import plm.corba.qt.QTD;
import plm.corba.qt.QTWrapper;
import plm.portal.UI.dialog.VCIGuideStepPanel;

/**
 * 向导第二步: 导出结果
 */
public class QTExpQTStep2Panel extends VCIGuideStepPanel {
	private static final long serialVersionUID = 1L;
	private JLabel lblModelFileFullPath = new JLabel("...");
	private JLabel lblLogFileFullPath = new JLabel("...");
	private DefaultTableModel tblModel = new DefaultTableModel(new String[] { "序号", "导出状态", "查询方案名称", "所属类型名称" }, 0) {
		private static final long serialVersionUID = 1L;

		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	/**
	 * Both names start as placeholders and are set by initUI. initData writes to whatever paths
	 * they hold when it runs.
	 */
	private String logFileName = "...";
	private String modelFileName = "...";

	public QTExpQTStep2Panel() {
		setLayout(new BorderLayout(5, 5));
		JPanel files = new JPanel(new GridLayout(2, 2));
		files.add(new JLabel("导出模型文件:"));
		files.add(lblModelFileFullPath);
		files.add(new JLabel("导出日志文件:"));
		files.add(lblLogFileFullPath);
		add(files, BorderLayout.NORTH);
		add(new JScrollPane(new JTable(tblModel)), BorderLayout.CENTER);
	}

	@Override
	public void initUI() {
		QTExportTree exportTree = (QTExportTree) getGuidCommonShareData().get("exportTree");
		String filePath = (String) getGuidCommonShareData().get("exportFilePath");
		// One timestamp feeds both names, so the log file and model file of one export share it.
		Long currentTimes = System.currentTimeMillis();
		logFileName = exportTree.getExportLogFileName(filePath, currentTimes);
		modelFileName = exportTree.getExportDataFileName(filePath, currentTimes);
		lblModelFileFullPath.setText(modelFileName);
		lblLogFileFullPath.setText(logFileName);
		initData();
	}

	/**
	 * 写日志和表格, 再将导出数据写为模型文件
	 */
	@SuppressWarnings("unchecked")
	public void initData() {
		// Clearing first keeps rows from an earlier pass from piling up when the step is shown
		// again.
		tblModel.setRowCount(0);
		// Both files are opened before any row is handled and are closed by the try block. If
		// either cannot be created, or any later step throws, the user sees one failure message
		// and the trace is printed.
		try (PrintWriter logFileWriter = new PrintWriter(logFileName);
				FileOutputStream out = new FileOutputStream(modelFileName)) {
			// Each shared row holds index, export status, template name and type name, in that
			// order. row[0] goes through String.valueOf because it need not be a String.
			for (Object[] row : (List<Object[]>) getGuidCommonShareData().get("selectedQTs")) {
				QtExportLogBean bean = new QtExportLogBean(String.valueOf(row[0]), (String) row[1], (String) row[2], (String) row[3]);
				Object[] cells = bean.getLogRowObjcets();
				// Every row is written both as a log line stamped with the current time and as a
				// table row.
				logFileWriter.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ").format(new Date()) + " [序号=" + cells[0]
						+ ", 导出状态=" + cells[1] + ", 查询方案名称=" + cells[2] + ", 所属类型名称=" + cells[3] + "]");
				tblModel.addRow(cells);
			}
			// The model file is written only after all rows are logged, from the shared
			// exportData.
			writeModel((QTExportData) getGuidCommonShareData().get("exportData")).write(out);
		} catch (Exception e) {
			VCIOptionPane.showMessage(LogonApplication.frame, "导出文件创建失败！");
			e.printStackTrace();
		}
	}

	/**
	 * Builds four sheets in a fixed order: QTD, QTWrapper, SelectedBtmAttrs and SelectedBtmItems,
	 * with each row starting with its map key. String arrays are joined with "#" into one cell, so
	 * abNames {a,b} becomes "a#b".
	 */
	private HSSFWorkbook writeModel(QTExportData data) {
		HSSFWorkbook workbook = new HSSFWorkbook();
		HSSFSheet qtdSheet = workbook.createSheet("QTD");
		for (Map.Entry<String, QTD[]> entry : data.getAllQTDs().entrySet()) {
			for (QTD qtd : entry.getValue())
				writeRow(qtdSheet, entry.getKey(), qtd.btmName, qtd.createTime, qtd.creator, qtd.linkTypeName, qtd.name,
						String.join("#", qtd.abNames));
		}
		HSSFSheet qtSheet = workbook.createSheet("QTWrapper");
		for (Map.Entry<String, QTWrapper> entry : data.getAllQTs().entrySet()) {
			QTWrapper qt = entry.getValue();
			// Columns follow the argument order here, so any reader of the sheet must use the same
			// positions.
			writeRow(qtSheet, entry.getKey(), qt.btmName, qt.createTime, qt.creator, qt.qtName, qt.qtText, qt.levelFlag, qt.qtUIText);
		}
		HSSFSheet attrSheet = workbook.createSheet("SelectedBtmAttrs");
		for (Map.Entry<String, String[]> entry : data.getSelectedBtmAttrs().entrySet())
			writeRow(attrSheet, entry.getKey(), String.join("#", entry.getValue()));
		HSSFSheet btmSheet = workbook.createSheet("SelectedBtmItems");
		for (Map.Entry<String, BtmItem> entry : data.getSelectedBtmItems().entrySet()) {
			BtmItem b = entry.getValue();
			writeRow(btmSheet, entry.getKey(), b.createTime, b.creator, b.delimiter, b.description, b.fName, b.imageName,
					b.implClass, b.isAbstract, b.label, b.lifeCycle, b.modifier, b.modifyTime, b.name, b.oid, b.revInput,
					b.revRuleName, b.shape, b.ts, b.revLevel, b.verRuleName, String.join("#", b.apNameArray),
					String.join("#", b.lifeCycles));
		}
		return workbook;
	}

	/**
	 * 追加一行: 布尔和数字写为相应类型的单元格, 其余为字符串
	 */
	private void writeRow(HSSFSheet sheet, Object... values) {
		// The next row index is the current physical row count, so rows are appended in call
		// order: on a new sheet the first call writes row 0 and the next writes row 1.
		HSSFRow row = sheet.createRow(sheet.getPhysicalNumberOfRows());
		for (int i = 0; i < values.length; i++) {
			// Boolean and Integer values get typed cells. Any other non-null value must be a
			// String because it is cast, and null becomes an empty string.
			if (values[i] instanceof Boolean)
				row.createCell(i).setCellValue((Boolean) values[i]);
			else if (values[i] instanceof Integer)
				row.createCell(i).setCellValue((Integer) values[i]);
			else
				row.createCell(i).setCellValue(values[i] == null ? "" : (String) values[i]);
		}
	}

	@Override
	public String getStepName() {
		return "第二步:查询模板导出结果";
	}

	@Override
	public boolean isPreBtnVisible() {
		return true;
	}

	@Override
	public String getPreBtnText() {
		return "上一步";
	}

	@Override
	public boolean doPreBtnAction() {
		return true;
	}

	/**
	 * No further step exists, so Next is hidden and the cancel button is relabelled as the
	 * finishing action.
	 */
	@Override
	public boolean isNextBtnVisible() {
		return false;
	}

	@Override
	public String getNextBtnText() {
		return null;
	}

	@Override
	public boolean doNextBtnAction() {
		return true;
	}

	@Override
	public boolean isCancelBtnVisible() {
		return true;
	}

	@Override
	public String getcancelBtnText() {
		return "完成";
	}

	@Override
	public String getDialogProcess() {
		return "[第2步/共2步]";
	}
}
