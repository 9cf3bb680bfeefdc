/*
 * Imports query template definitions from the first sheet of an .xls file into the QTD service.
 * impExcel asks for the file and parses each data row into a QTD with parse2QTD, matching columns
 * by header title. It then adds each definition whose name is not already on the service. It
 * returns true once every row is processed, and false if the chooser is cancelled or any step
 * throws.
 */
package plm.oq.objectQuery.client.ui;

import com.vci.rmip.logon.client.LogonApplication;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row.MissingCellPolicy;

import plm.corba.qt.QTD;
import plm.oq.objectQuery.client.QTDClient2;

public class ImpQTD {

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
			String fileName = selectedFile.getAbsolutePath();
			// 文件名称
			if (!fileName.endsWith(".xls")) {
				fileName = fileName + ".xls";
			}
			
			FileInputStream fin = null;
			try {
				List<QTD> qtds = new ArrayList<QTD>();
				fin = new FileInputStream(fileName);
				HSSFWorkbook workbook = new HSSFWorkbook(fin);
				HSSFSheet sheet = workbook.getSheetAt(0);
				// 标题行
				HSSFRow titleRow = sheet.getRow(0);
				// Row 0 holds the titles; each later row becomes one definition, or none when all
				// its cells are blank.
				for (int i = 1; i <= sheet.getLastRowNum(); i++) {
					HSSFRow row = sheet.getRow(i);
					QTD qtd = parse2QTD(row, titleRow);
					if (qtd != null) {
						qtds.add(qtd);
					}
				}
				System.out.println(qtds.size());
				// Definitions already present by name are left unchanged; if an exception stops
				// the loop, the ones added before it stay added.
				for (QTD qtd : qtds) {
					boolean isExist = QTDClient2.getService().isExists(qtd.name);
					if (!isExist) {
						QTDClient2.getService().addQTD(qtd);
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
	 * Columns are matched by title, so their order in the sheet may vary. The first non-blank cell
	 * creates the QTD, and fields whose cells are blank or missing stay unset; a missing row gives none.
	 */
	private QTD parse2QTD(HSSFRow row, HSSFRow titleRow) {
		QTD qtd = null;
		if (row == null) {
			return null;
		}
		for (int i = 0; i < titleRow.getLastCellNum(); i++) {
			String title = titleRow.getCell(i).getStringCellValue();
			String value = row.getCell(i, MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue();
			if (value != null && value.trim().length() != 0) {
				if (qtd == null) {
					qtd = new QTD();
				}	
				if (title.equals("模板定义名称")) {
					qtd.name = value.trim();
				} else if (title.equals("业务类型")) {
					qtd.btmName = value.trim();
				} else if (title.equals("链接类型")) {
					qtd.linkTypeName = value.trim();
				} else if (title.equals("模板可用字段")) {
					// The usable-fields cell is a comma-separated list; for example, "a,b" gives
					// {"a","b"}, and the items are not trimmed.
					qtd.abNames = value.trim().split(",");
				} else if (title.equals("创建人")) {
					qtd.creator = value.trim();
				} else if (title.equals("创建时间")) {
					qtd.createTime = value.trim();
				}
			}
		}
		return qtd;
	}
}
