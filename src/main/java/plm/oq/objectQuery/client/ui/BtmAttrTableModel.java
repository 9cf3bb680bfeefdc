/*
 * Table model for a four-column attribute list whose cells are all editable while it is filled
 * and, once setInitFlag(true) is called, only in the usage column at index 1.
 */
package plm.oq.objectQuery.client.ui;

import javax.swing.table.DefaultTableModel;

public class BtmAttrTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 7468139169096482091L;
	
	private static final String[] tableHeader = { "NO","是否使用","字段编码","字段名称" };
	
	public boolean initedFlag = false;
	
	public BtmAttrTableModel() {
		setColumnCount(tableHeader.length);
		setColumnIdentifiers(tableHeader);
	}
	
	// 初始化完成后只有“是否使用”列可编辑
	public boolean isCellEditable(int row, int column) {
		if( initedFlag )
		{
			if( column == 1 )
				return true;
			else
				return false;
		}
		else
		{
			return true;
		}
	}

	public void setInitFlag( boolean flag )
	{
		this.initedFlag = flag;
	}
}
