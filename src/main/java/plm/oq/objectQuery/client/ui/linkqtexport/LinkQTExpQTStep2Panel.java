/*
 * Second and last step of the wizard that exports query templates of link types. It shows the
 * resulting model and log file paths and a read-only table of the exported templates. initUI reads
 * "exportTree" and "exportFilePath" from the wizard's shared data and derives both file names from
 * one timestamp. It then calls initData, which fills the table and log from "selectedQTs" and
 * writes the shared "exportData" object to the model file with Java object serialization. Only the
 * previous button and a cancel button labelled as finish are shown.
 */
package plm.oq.objectQuery.client.ui.linkqtexport;

import com.vci.base.ui.swing.VCIOptionPane;
import com.vci.rmip.logon.client.LogonApplication;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import plm.portal.NewNewUI.Export.VCIExportTree;
import plm.portal.UI.dialog.VCIGuideStepPanel;

/**
 * 向导第二步
 * 
 *
 *
 */
public class LinkQTExpQTStep2Panel extends VCIGuideStepPanel {
	private static final long serialVersionUID = 1L;

	private JLabel lblModelFileFullPath;
	private JLabel lblLogFileFullPath;
	private JScrollPane scrollPane = new JScrollPane();	// 导出信息提示信息框
	/**
	 * Both names hold a placeholder until initUI replaces them, and initData opens files at these
	 * paths, so initUI must run before initData.
	 */
	private String logFileName = "...";
	private String vciqtmfFileName = "...";

	/**
	 * Create the panel. 导出信息提示UI
	 */
	public LinkQTExpQTStep2Panel() {
		// Four columns, where only column 2 (the path labels) takes extra width, and three rows,
		// where rows 0 and 1 are 25 pixels high and row 2 (the table) takes the extra height.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0, 0, 0, 0, 0 };
		gridBagLayout.rowHeights = new int[] { 25, 25, 0, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 1.0, Double.MIN_VALUE };
		setLayout(gridBagLayout);
		
		JLabel lblBlankTopLeft = new JLabel(" "); // 空白
		GridBagConstraints gbc_lblBlankTopLeft = new GridBagConstraints();
		gbc_lblBlankTopLeft.insets = new Insets(0, 0, 5, 5);
		gbc_lblBlankTopLeft.gridx = 0;
		gbc_lblBlankTopLeft.gridy = 0;
		add(lblBlankTopLeft, gbc_lblBlankTopLeft);
		
		JLabel lblModelFileTitle = new JLabel("导出模型文件:");
		GridBagConstraints gbc_lblModelFileTitle = new GridBagConstraints();
		gbc_lblModelFileTitle.insets = new Insets(0, 0, 5, 5);
		gbc_lblModelFileTitle.gridx = 1;
		gbc_lblModelFileTitle.gridy = 0;
		add(lblModelFileTitle, gbc_lblModelFileTitle);
		
		lblModelFileFullPath = new JLabel("...");
		GridBagConstraints gbc_lblModelFileFullPath = new GridBagConstraints();
		gbc_lblModelFileFullPath.anchor = GridBagConstraints.WEST;
		gbc_lblModelFileFullPath.insets = new Insets(0, 0, 5, 5);
		gbc_lblModelFileFullPath.gridx = 2;
		gbc_lblModelFileFullPath.gridy = 0;
		add(lblModelFileFullPath, gbc_lblModelFileFullPath);
		
		JLabel lblBlankTopRight = new JLabel(" ");
		GridBagConstraints gbc_lblBlankTopRight = new GridBagConstraints();
		gbc_lblBlankTopRight.insets = new Insets(0, 0, 5, 0);
		gbc_lblBlankTopRight.gridx = 3;
		gbc_lblBlankTopRight.gridy = 0;
		add(lblBlankTopRight, gbc_lblBlankTopRight);
		
		JLabel lblLogFileTitle = new JLabel("导出日志文件:");
		GridBagConstraints gbc_lblLogFileTitle = new GridBagConstraints();
		gbc_lblLogFileTitle.insets = new Insets(0, 0, 5, 5);
		gbc_lblLogFileTitle.gridx = 1;
		gbc_lblLogFileTitle.gridy = 1;
		add(lblLogFileTitle, gbc_lblLogFileTitle);
		
		lblLogFileFullPath = new JLabel("...");
		GridBagConstraints gbc_lblLogFileFullPath = new GridBagConstraints();
		gbc_lblLogFileFullPath.anchor = GridBagConstraints.WEST;
		gbc_lblLogFileFullPath.insets = new Insets(0, 0, 5, 5);
		gbc_lblLogFileFullPath.gridx = 2;
		gbc_lblLogFileFullPath.gridy = 1;
		add(lblLogFileFullPath, gbc_lblLogFileFullPath);
		
		// The table's scroll pane spans columns 1 and 2 of row 2 and fills its cell both ways, so
		// it grows with the dialog.
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.gridwidth = 2;
		gbc_scrollPane.insets = new Insets(0, 0, 0, 5);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 1;
		gbc_scrollPane.gridy = 2;
		add(scrollPane, gbc_scrollPane);
		
		table = new JTable();
		// The model starts with one empty row, which initData clears, and its four columns match
		// the four fields of each selectedQTs entry.
		table.setModel(new DefaultTableModel(
				new Object[][] { { null, null, null, null }, }, new String[] {"序号", "导出状态", "查询方案名称", "所属类型名称"}
				 ) {
					 private static final long serialVersionUID = 1L;
					 // Every column is false here, so no cell of the table can be edited.
					 boolean[] columnEditables = new boolean[] { false, false, false, false};

					 public boolean isCellEditable(int row, int column) {
						 return columnEditables[column];
					 }
				}
			);
		table.getColumnModel().getColumn(0).setResizable(false);
		table.getColumnModel().getColumn(0).setPreferredWidth(35);
		table.getColumnModel().getColumn(1).setPreferredWidth(85);
		table.getColumnModel().getColumn(2).setPreferredWidth(158);
		table.getColumnModel().getColumn(3).setPreferredWidth(173);
		scrollPane.setViewportView(table);
	}
	
	/**
	 * Casts the previous step to LinkQTExpQTStep1Panel, which fails with a ClassCastException if
	 * the wizard put a step of another type before this one.
	 */
	public LinkQTExpQTStep1Panel getPreStepUI() {
		if( super.getPreStepUI() != null )
			return (LinkQTExpQTStep1Panel) super.getPreStepUI();
		else 
			return null;
	}
	
	/**
	 * 设置导出文件和日志文件的路径到显示面板
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void initUI() {
		exportTree = (VCIExportTree) getGuidCommonShareData().get("exportTree"); //取得导出树对象
		String filePath = (String) getGuidCommonShareData().get("exportFilePath");	//取得导出文件路径
		// Both names take the same timestamp, so they share a base name. With LinkQTExportTree,
		// path "out" and time 12345 give out/VCIQTMODELFILE12345.vciqtf and
		// out/VCIQTMODELFILE12345.log.
		Long currentTimes = System.currentTimeMillis();
		logFileName = exportTree.getExportLogFileName(filePath, currentTimes);	//取得日志文件名
		vciqtmfFileName = exportTree.getExportDataFileName(filePath, currentTimes);	//取得导出文件名
		lblModelFileFullPath.setText(vciqtmfFileName);
		lblLogFileFullPath.setText(logFileName);
		initData();
	}
	private VCIExportTree exportTree = null;
	/**
	 * 导出树结果信息数据
	 */
	@SuppressWarnings("unchecked")
	public void initData(){
		DefaultTableModel tblModel = (DefaultTableModel)table.getModel();
		
		// 清空表格内容
		while(tblModel.getRowCount() > 0 ){
			
			tblModel.removeRow(0);
		}
		
		ObjectOutputStream vciqtmfFileStream = null;
		PrintWriter logFileWriter = null;
		try {
			// 创建导出文件和日志文件
			File vciqtmfFile = new File(vciqtmfFileName);
			File logFile = new File(logFileName);
			// PrintWriter creates or truncates the log file, and it throws FileNotFoundException
			// if the directory cannot be written, which the first catch reports.
			logFileWriter = new PrintWriter(logFile);
			// Each entry must be an Object[] with at least four items: index, status, template
			// name and type name. The same array becomes the table row.
			List<Object[]> selectedQTs = (List<Object[]>)this.getGuidCommonShareData().get("selectedQTs");
			for( int i=0;i<selectedQTs.size();i++){
				// Each log line is the current time followed by the four fields as key=value pairs
				// in brackets.
				logFileWriter.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ").format(new Date())
					+" ["
						+"序号="+selectedQTs.get(i)[0]+", "
						+"导出状态="+selectedQTs.get(i)[1]+", "
						+"查询方案名称="+selectedQTs.get(i)[2]+", "
						+"所属类型名称="+selectedQTs.get(i)[3]
					+"]"
				);
				tblModel.addRow(selectedQTs.get(i));
			}
			// 创建数据输出流，将导出数据写入文件
			LinkQTExportData exportData = (LinkQTExportData) this.getGuidCommonShareData().get("exportData");
			// The log is fully written before the model file is opened, so a failure here still
			// leaves a filled log on disk.
			vciqtmfFileStream = new ObjectOutputStream(new FileOutputStream(vciqtmfFile));
			vciqtmfFileStream.writeObject(exportData);
		} catch (FileNotFoundException e) {
			VCIOptionPane.showMessage(LogonApplication.frame, "导出文件创建失败！");
			e.printStackTrace();
		} catch (IOException e) {
			VCIOptionPane.showMessage(LogonApplication.frame, "导出流异常！");
			e.printStackTrace();
		} finally {
			// Flushing and closing both streams here ensures buffered data reaches the files
			// whether the try block ended normally or by an exception. The log writer goes first:
			// a PrintWriter does not throw, so a failure of the model stream cannot leave it open.
			try {
				if (logFileWriter != null) {
					logFileWriter.flush();
					logFileWriter.close();
				}
				if (vciqtmfFileStream != null) {
					vciqtmfFileStream.flush();
					vciqtmfFileStream.close();
				}
			} catch (Exception e) {
				VCIOptionPane.showMessage(LogonApplication.frame, "导出流关闭异常！");
				e.printStackTrace();
			}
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
	 * No next button is shown because this is the last step.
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

	/**
	 * The cancel button is the one that ends the wizard, so it is labelled as finish.
	 */
	@Override
	public String getcancelBtnText() {
		return "完成";
	}
	String dialogProcess = "";
	@Override
	public String getDialogProcess() {
		// The progress text is fixed at step 2 of 2.
		dialogProcess = "[第2步/共2步]"; 
		return dialogProcess;
	}
	private JTable table;
}
