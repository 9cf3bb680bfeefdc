/*
 * Lets the user pick a query template and one attribute of its business type. The constructor
 * loads every template from the QT service into the list and refills the attribute combo whenever
 * the selection changes. It then shows itself, and because the dialog is application-modal,
 * setVisible returns only after dispose. Callers therefore read getItem and getAttr right after
 * construction.
 */
package plm.oq.objectQuery.client.ui;

import com.vci.corba.common.VCIError;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import plm.corba.qt.QTWrapper;
import plm.oq.objectQuery.client.QTClient;
import plm.oq.objectQuery.wrapper.QTWrapper_;
import plm.vo.omd.btm.common.BtmProvider;

/**
 * 选择引用的查询模板及其类型的一个属性; 构造时显示
 */
public class SelectorQTDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private JList<QTWrapper_> qtList = new JList<QTWrapper_>();
	private JComboBox<String> combAttr = new JComboBox<String>();
	private QTWrapper item = null;

	public SelectorQTDialog(Component parent) {
		super(SwingUtilities.getWindowAncestor(parent), "选择查询模板", ModalityType.APPLICATION_MODAL);
		try {
			QTWrapper[] qts = QTClient.getService().getAllQTS();
			QTWrapper_[] wrappers = new QTWrapper_[qts.length];
			for (int i = 0; i < qts.length; i++)
				wrappers[i] = new QTWrapper_(qts[i]);
			qtList.setListData(wrappers);
		} catch (VCIError e) {
			e.printStackTrace();
		}
		qtList.addListSelectionListener(e -> {
			combAttr.removeAllItems();
			if (qtList.getSelectedValue() != null) {
				// oid is offered first, before the type's attribute names.
				combAttr.addItem("oid");
				for (String ab : BtmProvider.getInstance().getAbNames(qtList.getSelectedValue().qtWrapper.btmName))
					combAttr.addItem(ab);
			}
		});
		JPanel south = new JPanel(new FlowLayout(FlowLayout.LEFT));
		south.add(new JLabel("属性"));
		south.add(combAttr);
		JButton btnOK = new JButton("确定");
		JButton btnCancel = new JButton("取消");
		south.add(btnOK);
		south.add(btnCancel);
		add(new JScrollPane(qtList), BorderLayout.CENTER);
		add(south, BorderLayout.SOUTH);
		btnOK.addActionListener(e -> {
			// Pressing OK with no template selected does nothing and keeps the dialog open.
			if (qtList.getSelectedValue() != null) {
				item = qtList.getSelectedValue().qtWrapper;
				dispose();
			}
		});
		btnCancel.addActionListener(e -> dispose());
		setSize(400, 400);
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	/**
	 * Null when the user cancelled or closed the window instead of confirming.
	 */
	public QTWrapper getItem() {
		return item;
	}

	public String getAttr() {
		return (String) combAttr.getSelectedItem();
	}
}
