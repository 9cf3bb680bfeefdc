/*
 * Shows link objects in a modal table whose columns come from the query's clauses. Explicit
 * clauses are lowercased and kept in order, and "*" itself is skipped. When "*" is present, every
 * attribute name seen across the results is appended once, in first-seen order. For example,
 * clauses ["Name","*"] over objects with attributes name and code give the columns name, code.
 */
package plm.oq.objectQuery.client.ui;

import com.vci.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import plm.bs.bom.common.AttributeValue;
import plm.bs.bom.common.LinkObject;

/**
 * 链接查询结果: 每个链接对象一行, 每个查询字段一列("*"为对象的所有属性)
 */
public class QueryResultDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	public QueryResultDialog(LinkObject[] result, List<String> clauseList) {
		super(LogonApplication.frame, "查询结果", true);
		List<String> columns = new ArrayList<String>();
		for (String clause : clauseList) {
			if (!clause.equals("*"))
				columns.add(clause.toLowerCase());
		}
		if (clauseList.contains("*")) {
			for (LinkObject lo : result)
				for (AttributeValue value : lo.newAttrValList)
					if (!columns.contains(value.attrName))
						columns.add(value.attrName);
		}
		DefaultTableModel model = new DefaultTableModel(columns.toArray(), 0);
		for (LinkObject lo : result) {
			// A cell stays null when the object has no attribute for that column.
			Object[] row = new Object[columns.size()];
			for (AttributeValue value : lo.newAttrValList)
				if (columns.contains(value.attrName))
					row[columns.indexOf(value.attrName)] = value.attrVal;
			model.addRow(row);
		}
		add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
		setSize(700, 400);
		setLocationRelativeTo(null);
	}
}
