/*
 * Imports query templates from an .xls sheet laid out as ExpQTDialog writes it. impExcel asks for
 * the file, stores its path in fileName, and turns each data row into a QTWrapper through
 * parse2QT. parse2QT matches columns by header title and loads the two long texts through readClob
 * from files relative to the sheet's folder. Templates whose name already exists on the service
 * are skipped, and the rest are saved.
 */
package plm.oq.objectQuery.client.ui;

import com.vci.rmip.logon.client.LogonApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row.MissingCellPolicy;

import plm.corba.qt.QTWrapper;
import plm.oq.objectQuery.client.QTClient2;

public class ImpQT {
	// 打开的本地文件名
	private String fileName;

	/**
	 * 导入Excel操作表格
	 */
	public boolean impExcel() {
		JFileChooser jf = new JFileChooser();
		jf.setDialogTitle("打开");
		jf.removeChoosableFileFilter(jf.getFileFilter());
		// 文件过滤器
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
		// 显示对话框
		int showOpenDialog = jf.showOpenDialog(LogonApplication.frame);
		if (showOpenDialog == JFileChooser.APPROVE_OPTION) {
			// 打开的文件名
			File selectedFile = jf.getSelectedFile();
			fileName = selectedFile.getAbsolutePath();
			// 文件名称
			if (!fileName.endsWith(".xls")) {
				fileName = fileName + ".xls";
			}

			FileInputStream fin = null;
			try {
				List<QTWrapper> qts = new ArrayList<QTWrapper>();
				fin = new FileInputStream(fileName);
				HSSFWorkbook workbook = new HSSFWorkbook(fin);
				HSSFSheet sheet = workbook.getSheetAt(0);
				// 标题行
				HSSFRow titleRow = sheet.getRow(0);
				// Row 0 is the header and rows 1 through getLastRowNum are data; a row with no
				// non-blank cell yields null and is dropped.
				for (int i = 1; i <= sheet.getLastRowNum(); i++) {
					HSSFRow row = sheet.getRow(i);
					QTWrapper qt = parse2QT(row, titleRow);
					if (qt != null) {
						qts.add(qt);
					}
				}
				System.out.println(qts.size());
				// Existing names are skipped, not overwritten; if an exception stops the loop,
				// templates saved before it stay saved and false is returned.
				for (QTWrapper qt : qts) {
					boolean isExist = QTClient2.getService().isExists(qt.qtName);
					if (!isExist) {
						QTClient2.getService().saveQT(qt);
					}
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fin != null) {
					try {
						fin.close();
					} catch (Exception e) {

					}
				}
			}
		}
		return false;

	}

	/**
	 * 将解析的HSSFRow对象转为查询模板
	 * 
	 * @param row
	 * @param titleRow
	 * @return
	 */
	private QTWrapper parse2QT(HSSFRow row, HSSFRow titleRow) {
		QTWrapper qt = null;
		if (row == null) {
			return null;
		}
		File selFile = new File(fileName);
		String parentPath = selFile.getParent();
		// Columns are found by header text, not by position, so their order in the sheet may vary;
		// unknown titles are ignored.
		for (int i = 0; i < titleRow.getLastCellNum(); i++) {
			String title = titleRow.getCell(i).getStringCellValue();
			// toString reads numeric cells as text; for example, level 1 comes back as "1.0",
			// which the Double parse below turns into 1.
			String value = row.getCell(i, MissingCellPolicy.CREATE_NULL_AS_BLANK).toString();
			if (value != null && value.trim().length() != 0) {
				if (qt == null) {
					qt = new QTWrapper();
				}
				if (title.equals("模板名称")) {
					qt.qtName = value.trim();
				} else if (title.equals("业务类型")) {
					qt.btmName = value.trim();
				} else if (title.equals("查询模板级别")) {
					qt.levelFlag = new Double(value.trim()).intValue();
				} else if (title.equals("查询模板")) {
					qt.qtText = readClob(parentPath, value.trim());
				} else if (title.equals("查询模板界面")) {
					qt.qtUIText = readClob(parentPath, value.trim());
				} else if (title.equals("创建人")) {
					qt.creator = value.trim();
				} else if (title.equals("创建时间")) {
					qt.createTime = value.trim();
				}
			}
		}
		return qt;
	}

	/**
	 * Resolves relPath, such as "/clob_files/Q1text", against the sheet's folder and reads that
	 * file; a path that resolves outside the folder, for instance through "..", yields "" instead.
	 */
	private String readClob(String parentPath, String relPath) {
		try {
			File base = new File(parentPath).getCanonicalFile();
			File target = new File(parentPath + relPath).getCanonicalFile();
			if (!target.toPath().startsWith(base.toPath())) {
				return "";
			}
			return readFile(target.getPath());
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Reads the whole file into memory and decodes it with the platform default charset; on error
	 * it returns "".
	 */
	private String readFile(String filePath) {
		FileInputStream fin = null;
		try {
			byte[] arr = new byte[1024];
			int len = 0;
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			fin = new FileInputStream(filePath);
			while ((len = fin.read(arr)) > 0) {
				bout.write(arr, 0, len);
			}
			// 读完后整体解码，避免多字节字符被缓冲区截断
			return new String(bout.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (Exception e) {

				}
			}
		}
		return "";
	}
}
