/*
 * Edits a query's sort order in a table whose rows hold a field, a mode label and a level, with
 * field choices taken from the business type's attribute names. The rows become OrderInfo objects
 * only on OK, which stores the list for getTempOrderInfoList and, when the dialog was built from a
 * QueryTemplate, also sets it on that template. Cancel keeps the list passed in, which is null for
 * the name-only constructor.
 */
package plm.oq.objectQuery.client.ui;

import com.vci.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import plm.oq.objectQuery.common.OrderInfo;
import plm.oq.objectQuery.common.QueryTemplate;
import plm.vo.omd.btm.common.BtmProvider;

/**
 * 查询排序设置: 每行为字段、升序/降序和级别
 */
public class OrderSetDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private static final String ASC = "\u5347\u5e8f";
	private static final String DESC = "\u964d\u5e8f";
	private DefaultTableModel model = new DefaultTableModel(new String[] { "字段", "排序方式", "级别" }, 0);
	private JTable table = new JTable(model);
	private List<OrderInfo> tempOrderInfoList;
	private QueryTemplate qt;

	public OrderSetDialog(String btmName) {
		this(btmName, null);
	}

	public OrderSetDialog(QueryTemplate qt) {
		this(qt.getBtmType(), qt.getOrderInfoList());
		// qt is assigned after the delegated constructor finishes; the OK listener reads it only
		// when pressed, so it sees the template.
		this.qt = qt;
	}

	private OrderSetDialog(String btmName, List<OrderInfo> orderInfoList) {
		super(LogonApplication.frame, "设置排序", true);
		tempOrderInfoList = orderInfoList;
		List<String> abNames = BtmProvider.getInstance().getAllAbNames(btmName);
		JComboBox<String> combField = new JComboBox<String>(abNames.toArray(new String[0]));
		table.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(combField));
		table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox<String>(new String[] { ASC, DESC })));
		if (orderInfoList != null) {
			// Any stored mode other than "ASC" is shown with the DESC label.
			for (OrderInfo o : orderInfoList)
				model.addRow(new Object[] { o.getOrderField(), "ASC".equals(o.getOrderMode()) ? ASC : DESC, String.valueOf(o.getLevel()) });
		}
		JButton btnAdd = new JButton("添加");
		JButton btnRemove = new JButton("删除");
		JButton btnOK = new JButton("确定");
		JButton btnCancel = new JButton("取消");
		JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		south.add(btnAdd);
		south.add(btnRemove);
		south.add(btnOK);
		south.add(btnCancel);
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(south, BorderLayout.SOUTH);
		// New rows default to the first attribute, ASC and level 1.
		btnAdd.addActionListener(e -> model.addRow(new Object[] { abNames.isEmpty() ? "" : abNames.get(0), ASC, "1" }));
		btnRemove.addActionListener(e -> {
			if (table.getSelectedRow() >= 0)
				model.removeRow(table.getSelectedRow());
		});
		btnOK.addActionListener(e -> {
			// Commits a cell that is still being edited so its value is included.
			if (table.isEditing())
				table.getCellEditor().stopCellEditing();
			List<OrderInfo> list = new ArrayList<OrderInfo>();
			for (int i = 0; i < model.getRowCount(); i++) {
				OrderInfo o = new OrderInfo();
				o.setOrderField((String) model.getValueAt(i, 0));
				o.setOrderMode(ASC.equals(model.getValueAt(i, 1)) ? "ASC" : "DESC");
				// The level text is trimmed and parsed as an int, so " 2 " becomes 2.
				o.setLevel(Integer.parseInt(String.valueOf(model.getValueAt(i, 2)).trim()));
				list.add(o);
			}
			tempOrderInfoList = list;
			if (qt != null)
				qt.setOrderInfoList(list);
			dispose();
		});
		btnCancel.addActionListener(e -> dispose());
		setSize(450, 300);
		setLocationRelativeTo(null);
	}

	public List<OrderInfo> getTempOrderInfoList() {
		return tempOrderInfoList;
	}
}
