/*
 * Manages saved query templates for link types. Picking a link type in the tree, or locating it by
 * name, loads that type's templates into the table, its definitions into the condition panel and
 * its from or to business types into the target combo. Selecting a table row shows that template's
 * conditions, direction, target type and level. save combines the condition panel with these
 * settings and stores the result under a name from SaveQTDialog, and delete removes every checked
 * row's template. selectedLinkType is the state these steps share, and getInstance reuses one
 * panel until cleanInstance drops it.
 */
package plm.oq.objectQuery.client.ui;

import com.vci.base.ui.table.CheckBoxEditor;
import com.vci.base.ui.table.CheckBoxRenderer;
import com.vci.corba.common.VCIError;
import com.vci.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.dom4j.Document;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.HighlighterFactory;

import plm.bs.omd.linktype.client.LinkTypeTree;
import plm.bs.omd.linktype.common.LinkTypeWrapper;
import plm.corba.linkTypeManager.LinkType;
import plm.corba.qt.QTWrapper;
import plm.grandright.client.utils.PostorderEnumeration;
import plm.oq.objectQuery.client.QTClient;
import plm.oq.objectQuery.common.QueryTemplate;
import plm.oq.objectQuery.common.Tool;
import plm.oq.objectQuery.wrapper.QTWrapper_;

/**
 * 链接类型的查询模板管理面板
 */
public class QTPanelForLink extends JPanel {
	private static final long serialVersionUID = 1L;
	private static QTPanelForLink qtPanel = null;
	/**
	 * The first header sits over the checkbox column; column 1 holds the QTWrapper_ whose
	 * qtWrapper is read by delete, save and the row selection code.
	 */
	private static final String[] tableHeader = { "", "\u67e5\u8be2\u65b9\u6848", "\u521b\u5efa\u4eba", "\u521b\u5efa\u65f6\u95f4" };

	private JTextField textField = new JTextField(20);
	private JButton sel = new JButton("\u5b9a\u4f4d");
	private JButton btnSave = new JButton("\u4fdd\u5b58");
	private JButton btnDelete = new JButton("\u5220\u9664");
	private LinkTypeTree linkTypeTree = new LinkTypeTree();
	private JComboBox<String> combBtm = new JComboBox<String>();
	private JCheckBox chkAllType = new JCheckBox("\u6240\u6709\u7c7b\u578b");
	private JRadioButton rdPositive = new JRadioButton("\u6b63\u5411", true);
	private JRadioButton rdOpposite = new JRadioButton("\u53cd\u5411");
	private JTextField tfLevel = new JTextField("1", 5);
	/**
	 * Built with no type and in link mode, so it starts empty and later loads through
	 * updateUI(LinkType).
	 */
	private ConditionPanel conditionPanel = new ConditionPanel(null, true);
	private TableModelWithCheckBox tableModel = new TableModelWithCheckBox(tableHeader);
	private JXTable qtTable = new JXTable(tableModel);
	/**
	 * Null when the tree selection is not a link type node; save, initBtmComb and initQTTable each
	 * check it first.
	 */
	private LinkType selectedLinkType = null;

	private QTPanelForLink() {
		initUI();
		addListener();
	}

	public static QTPanelForLink getInstance() {
		if (qtPanel == null)
			qtPanel = new QTPanelForLink();
		// The link type tree is refreshed on every call, not only when the panel is created.
		qtPanel.linkTypeTree.initOrUpdate();
		return qtPanel;
	}

	public static void cleanInstance() {
		qtPanel = null;
	}

	private void initUI() {
		setBackground(Color.WHITE);
		setLayout(new BorderLayout(0, 0));
		JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		northPanel.add(btnSave);
		northPanel.add(btnDelete);
		add(northPanel, BorderLayout.NORTH);

		JPanel leftTopPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 0.7;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		leftTopPanel.add(textField, gbc);
		leftTopPanel.add(sel);
		JPanel left = new JPanel(new BorderLayout());
		left.add(leftTopPanel, BorderLayout.NORTH);
		left.add(new JScrollPane(linkTypeTree), BorderLayout.CENTER);

		JPanel settings = new JPanel(new FlowLayout(FlowLayout.LEFT));
		settings.setBorder(BorderFactory.createTitledBorder("\u57fa\u672c\u8bbe\u7f6e"));
		settings.add(new JLabel("\u76ee\u6807\u4e1a\u52a1\u7c7b\u578b"));
		combBtm.setPreferredSize(new Dimension(150, 25));
		settings.add(combBtm);
		settings.add(chkAllType);
		ButtonGroup group = new ButtonGroup();
		group.add(rdPositive);
		group.add(rdOpposite);
		settings.add(new JLabel("\u65b9\u5411"));
		settings.add(rdPositive);
		settings.add(rdOpposite);
		settings.add(new JLabel("\u5c42\u7ea7"));
		settings.add(tfLevel);

		JPanel south = new JPanel(new BorderLayout(5, 5));
		south.setBorder(BorderFactory.createTitledBorder("\u67e5\u8be2\u6a21\u677f\u5217\u8868"));
		TableColumn column = qtTable.getColumn(0);
		column.setCellEditor(new CheckBoxEditor(new JCheckBox()));
		column.setCellRenderer(new CheckBoxRenderer());
		qtTable.setRowHeight(30);
		qtTable.setHighlighters(HighlighterFactory.createAlternateStriping());
		south.add(new JScrollPane(qtTable), BorderLayout.CENTER);

		JPanel main = new JPanel(new BorderLayout());
		main.add(settings, BorderLayout.NORTH);
		JSplitPane splitP = new JSplitPane(JSplitPane.VERTICAL_SPLIT, conditionPanel, south);
		// Divider positions are fractions of the screen size: a third of its height here, a fifth
		// of its width below.
		splitP.setDividerLocation(Toolkit.getDefaultToolkit().getScreenSize().height / 3);
		main.add(splitP, BorderLayout.CENTER);
		JSplitPane centerPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, main);
		centerPanel.setDividerLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 5);
		centerPanel.setOneTouchExpandable(true);
		add(centerPanel, BorderLayout.CENTER);
	}

	private void addListener() {
		sel.addActionListener(e -> locate());
		textField.addActionListener(e -> locate());
		linkTypeTree.getSelectionModel().addTreeSelectionListener(e -> {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) linkTypeTree.getLastSelectedPathComponent();
			// Every selection change reloads the condition panel, the target combo and the
			// template table, and clears them when no link type is selected.
			selectedLinkType = node != null && node.getUserObject() instanceof LinkTypeWrapper
					? ((LinkTypeWrapper) node.getUserObject()).linkType : null;
			conditionPanel.updateUI(selectedLinkType);
			initBtmComb();
			initQTTable();
		});
		// Switching direction swaps the combo between the link type's from-side and to-side types.
		rdPositive.addActionListener(e -> initBtmComb());
		rdOpposite.addActionListener(e -> initBtmComb());
		chkAllType.addActionListener(e -> combBtm.setEnabled(!isAllType()));
		btnSave.addActionListener(e -> save());
		btnDelete.addActionListener(e -> {
			int option = JOptionPane.showConfirmDialog(this, "\u662f\u5426\u786e\u5b9a\u8981\u5220\u9664\u67e5\u8be2\u6a21\u677f", "\u786e\u8ba4\u5220\u9664", JOptionPane.YES_NO_OPTION);
			if (option != JOptionPane.YES_OPTION)
				return;
			List<String> names = new ArrayList<String>();
			// Collects names from checked rows only; with nothing checked, the service still
			// receives an empty array.
			for (int i = 0; i < qtTable.getRowCount(); i++) {
				// Column 0 cells are the JCheckBox objects that initQTTable put there, and their
				// selected state is the check mark.
				if (((JCheckBox) qtTable.getValueAt(i, 0)).isSelected())
					names.add(((QTWrapper_) qtTable.getValueAt(i, 1)).qtWrapper.qtName);
			}
			// flag stays false when the service throws, so an error shows the failure message.
			boolean flag = false;
			try {
				flag = QTClient.getService().deleteQTS(names.toArray(new String[0]));
			} catch (VCIError e1) {
				e1.printStackTrace();
			}
			JOptionPane.showMessageDialog(this, flag ? "\u5220\u9664\u67e5\u8be2\u6a21\u677f\u6210\u529f" : "\u5220\u9664\u67e5\u8be2\u6a21\u677f\u5931\u8d25");
			// Reloading from the service also resets every check mark.
			initQTTable();
		});
		qtTable.getSelectionModel().addListSelectionListener(e -> updateQTInfo());
	}

	private void locate() {
		String name = textField.getText().trim();
		TreeNode root = (TreeNode) ((DefaultTreeModel) linkTypeTree.getModel()).getRoot();
		// Walks every tree node in post-order and selects the first link type whose name exactly
		// equals the trimmed text; that selection fires the tree listener, which loads the type.
		PostorderEnumeration enumeration = new PostorderEnumeration(root);
		while (enumeration.hasMoreElements()) {
			DefaultMutableTreeNode element = (DefaultMutableTreeNode) enumeration.nextElement();
			if (element.getUserObject() instanceof LinkTypeWrapper
					&& ((LinkTypeWrapper) element.getUserObject()).linkType.name.equals(name)) {
				linkTypeTree.setSelectionPath(new TreePath(element.getPath()));
				return;
			}
		}
		// Reached only when nothing matched; blank input gets its own prompt.
		JOptionPane.showMessageDialog(LogonApplication.frame, name.equals("") ? "\u8bf7\u8f93\u5165\u94fe\u63a5\u7c7b\u578b"
				: "{ " + name + " }\u94fe\u63a5\u7c7b\u578b\u4e0d\u5b58\u5728", "\u63d0\u793a", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * 目标业务类型: 正向为链接类型的to端, 反向为from端
	 */
	private void initBtmComb() {
		combBtm.removeAllItems();
		if (selectedLinkType == null)
			return;
		// Names are added in their stored order, and the first one added becomes the combo's
		// selection.
		for (String btm : rdOpposite.isSelected() ? selectedLinkType.btmItemsFrom : selectedLinkType.btmItemsTo)
			combBtm.addItem(btm);
	}

	public boolean isAllType() {
		return chkAllType.isSelected();
	}

	private void save() {
		if (selectedLinkType == null) {
			JOptionPane.showMessageDialog(this, "\u8bf7\u9009\u62e9\u94fe\u63a5\u7c7b\u578b", "\u8bf7\u9009\u62e9\u94fe\u63a5\u7c7b\u578b", JOptionPane.ERROR_MESSAGE);
			return;
		}
		int row = qtTable.getSelectedRow();
		// The selected row's template name is passed to the dialog; with no row selected it
		// receives null.
		SaveQTDialog dialog = new SaveQTDialog(row < 0 ? null : ((QTWrapper_) qtTable.getValueAt(row, 1)).qtWrapper.qtName);
		dialog.setVisible(true);
		// A dispose flag of 0 is treated as cancel.
		if (dialog.getDisposeFlag() == 0)
			return;
		String qtName = dialog.getQTName();
		try {
			// An existing name is overwritten only after a Yes; any other answer stops before
			// anything is built.
			if (QTClient.getService().isExists(qtName) && JOptionPane.showConfirmDialog(this,
					"\u8be5\u67e5\u8be2\u6a21\u677f\u540d\u5df2\u7ecf\u5b58\u5728,\u662f\u5426\u8986\u76d6\uff1f", "\u8986\u76d6\u786e\u8ba4",
					JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				return;
			QueryTemplate qt = conditionPanel.getQT();
			qt.setId(qtName);
			// "*" means all target types. It is used when the box is checked or the combo is
			// empty, and updateQTInfo reads it back the same way.
			qt.setBtmType(isAllType() || combBtm.getSelectedItem() == null ? "*" : (String) combBtm.getSelectedItem());
			qt.setDirection(rdOpposite.isSelected() ? "opposite" : "positive");
			// A level that is not an integer goes to the NumberFormatException handler, and
			// nothing is saved.
			qt.setLevel(Integer.parseInt(tfLevel.getText().trim()));
			QTWrapper qtWrapper = new QTWrapper();
			qtWrapper.qtName = qtName;
			// btmName carries the link type name, the same name initQTTable passes to getQTS to
			// list this type's templates.
			qtWrapper.btmName = selectedLinkType.name;
			qtWrapper.creator = LogonApplication.userObject.getUserName();
			qtWrapper.createTime = "";
			Document doc = conditionPanel.getSeniorTreeDoc();
			// qtUIText holds the senior tree XML or an empty string; levelFlag tells setQTUI
			// whether to rebuild the tree from qtUIText or from qtText.
			qtWrapper.qtUIText = doc == null ? "" : doc.asXML();
			qtWrapper.levelFlag = conditionPanel.getRadioFlag();
			qtWrapper.qtText = Tool.qtTOXMl(qt).asXML();
			boolean saved = QTClient.getService().saveQT(qtWrapper);
			JOptionPane.showMessageDialog(this, saved ? "\u4fdd\u5b58\u67e5\u8be2\u6a21\u677f\u6210\u529f" : "\u4fdd\u5b58\u67e5\u8be2\u6a21\u677f\u5931\u8d25");
			initQTTable();
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, "\u5c42\u7ea7\u5fc5\u987b\u4e3a\u6574\u6570");
		} catch (VCIError e) {
			e.printStackTrace();
		}
	}

	private void initQTTable() {
		// The table is cleared first, so a null link type or a failed call leaves it empty.
		tableModel.setRowCount(0);
		if (selectedLinkType == null)
			return;
		try {
			QTWrapper[] qtWrappers = QTClient.getService().getQTS(selectedLinkType.name);
			tableModel.setInitFlag(false);
			// Each row gets a new JCheckBox, unchecked by default, in column 0, and the template's
			// wrapper in column 1.
			for (QTWrapper qtWrapper : qtWrappers)
				tableModel.addRow(new Object[] { new JCheckBox(), new QTWrapper_(qtWrapper), qtWrapper.creator, qtWrapper.createTime });
			tableModel.setInitFlag(true);
		} catch (VCIError e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示选中的查询模板的条件和设置
	 */
	private void updateQTInfo() {
		// With no selection, for example after initQTTable empties the table, nothing changes.
		int row = qtTable.getSelectedRow();
		if (row < 0)
			return;
		QTWrapper qtWrapper = ((QTWrapper_) qtTable.getValueAt(row, 1)).qtWrapper;
		// Conditions load before the settings; if parsing qtText fails below, the settings keep
		// their previous values.
		conditionPanel.setQTUI(qtWrapper);
		try {
			QueryTemplate qt = Tool.getQTByQTText(qtWrapper.qtName, qtWrapper.qtText);
			(qt.getDirection().equals("opposite") ? rdOpposite : rdPositive).setSelected(true);
			// Runs after the direction button is set, so the combo lists the matching side before
			// the saved target is selected.
			initBtmComb();
			// "*" checks the all-types box and disables the combo, mirroring how save writes it.
			chkAllType.setSelected(qt.getBtmType().equals("*"));
			combBtm.setEnabled(!isAllType());
			if (!isAllType())
				combBtm.setSelectedItem(qt.getBtmType());
			tfLevel.setText(String.valueOf(qt.getLevel()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
