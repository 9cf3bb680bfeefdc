/*
 * Provides one shared date picker. register places a text field in the panel, and each click on
 * that field shows a popup month view just below it. Picking a date writes it as yyyy-MM-dd into
 * the most recently registered field and hides the popup.
 */
package plm.oq.objectQuery.client.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXMonthView;

/**
 * 日期选择: 注册的文本框为第一个组件, 点击它弹出月历, 选中的日期以yyyy-MM-dd填入
 */
public class Chooser extends JPanel {
	private static final long serialVersionUID = 1L;
	private static Chooser chooser = null;
	private JTextField field;
	private JXMonthView monthView = new JXMonthView();
	private JPopupMenu popup = new JPopupMenu();

	private Chooser() {
		popup.add(monthView);
		// The popup closes even when no date is selected or no field has been registered yet.
		monthView.addActionListener(e -> {
			if (monthView.getSelectionDate() != null && field != null)
				field.setText(new SimpleDateFormat("yyyy-MM-dd").format(monthView.getSelectionDate()));
			popup.setVisible(false);
		});
	}

	public static Chooser getInstance() {
		if (chooser == null)
			chooser = new Chooser();
		return chooser;
	}

	public void register(JTextField text) {
		removeAll();
		field = text;
		add(text);
		text.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				popup.show(text, 0, text.getHeight());
			}
		});
	}
}
