/*
 * Modal prompt for a query template name, prefilled with the old name. The constructor does not
 * show it, so the caller calls setVisible and then reads the flag and the name.
 */
package plm.oq.objectQuery.client.ui;

import com.vci.rmip.logon.client.LogonApplication;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * 保存查询模板时输入模板名的对话框
 */
public class SaveQTDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private JTextField tfName = new JTextField(20);
	// 0表示取消, 1表示确定
	private int disposeFlag = 0;

	public SaveQTDialog(String oldQtName) {
		super(LogonApplication.frame, "保存查询模板", true);
		setLayout(new FlowLayout(FlowLayout.LEFT));
		tfName.setText(oldQtName);
		add(new JLabel("查询模板名"));
		add(tfName);
		JButton btnOK = new JButton("确定");
		JButton btnCancel = new JButton("取消");
		add(btnOK);
		add(btnCancel);
		btnOK.addActionListener(e -> {
			// The trimmed text is checked, so a name made only of spaces is refused and the dialog
			// stays open.
			if (getQTName().equals("")) {
				JOptionPane.showMessageDialog(this, "请输入查询模板名", "提示", JOptionPane.WARNING_MESSAGE);
				return;
			}
			// The flag becomes 1 only here; cancelling or closing the window leaves it at 0.
			disposeFlag = 1;
			dispose();
		});
		btnCancel.addActionListener(e -> dispose());
		setSize(450, 120);
		setLocationRelativeTo(null);
	}

	public int getDisposeFlag() {
		return disposeFlag;
	}

	public String getQTName() {
		return tfName.getText().trim();
	}
}
