/*
 * Table model in which every cell is editable while it is being filled. Once setInitFlag(true) is
 * called, only column 0 stays editable.
 */
package plm.oq.objectQuery.client.ui;

import javax.swing.table.DefaultTableModel;

/**
 * 首列为复选框的表格模型, 初始化完成后只有复选框列可编辑
 */
public class TableModelWithCheckBox extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	public boolean initedFlag = false;

	public TableModelWithCheckBox(String[] header) {
		setColumnIdentifiers(header);
	}

	public boolean isCellEditable(int row, int column) {
		return !initedFlag || column == 0;
	}

	public void setInitFlag(boolean flag) {
		this.initedFlag = flag;
	}
}
