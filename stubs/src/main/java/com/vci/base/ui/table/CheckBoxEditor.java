// Stand-in for the platform's table editor of a cell whose value is the JCheckBox itself: the
// click toggles that check box and ends the edit.
package com.vci.base.ui.table;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class CheckBoxEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
	private static final long serialVersionUID = 1L;
	private JCheckBox checkBox;

	public CheckBoxEditor(JCheckBox checkBox) {
		this.checkBox = checkBox;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// JXTable.updateUI() asks for the component with a null value: the editor keeps its box then
		if (value instanceof JCheckBox) {
			checkBox.removeActionListener(this);
			checkBox = (JCheckBox) value;
		}
		checkBox.removeActionListener(this);
		checkBox.addActionListener(this);
		return checkBox;
	}

	public Object getCellEditorValue() {
		return checkBox;
	}

	public void actionPerformed(ActionEvent e) {
		stopCellEditing();
	}
}
