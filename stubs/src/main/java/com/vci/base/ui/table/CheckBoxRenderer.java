// Stand-in for the platform's table renderer of a cell whose value is the JCheckBox itself.
package com.vci.base.ui.table;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class CheckBoxRenderer implements TableCellRenderer {
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		return value instanceof JCheckBox ? (JCheckBox) value : new JLabel();
	}
}
