/*
 * Manages saved query templates per business type in a singleton Swing panel: a searchable
 * business-type tree on the left, and on the right an order-info combo, a ConditionPanel and a
 * checkbox table of templates. Selecting a tree node sets selectedBtm, refreshes the
 * ConditionPanel, reloads the table from QTClient.getService().getQTS and rebuilds the combo.
 * Selecting a table row parses that row's template into the ConditionPanel and combo. Save, delete
 * and schema update call the QTClient service, export and import open their own helpers, and
 * tempOrderInfoList carries the order list shown in the combo into the next save.
 */
package plm.oq.objectQuery.client.ui;

import com.vci.base.ui.swing.VCIOptionPane;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;

import plm.corba.btm.BtmItem;
import plm.corba.qt.QTWrapper;
import plm.grandright.client.utils.PostorderEnumeration;
import plm.oq.objectQuery.client.QTClient;
import plm.oq.objectQuery.common.OrderInfo;
import plm.oq.objectQuery.common.QueryTemplate;
import plm.oq.objectQuery.common.Tool;
import plm.oq.objectQuery.wrapper.QTWrapper_;
import plm.vo.omd.btm.ui.BtmTree;
import plm.vo.omd.btm.wrapper.BtmItemWrapper;

public class QTPanel2 extends JPanel{

	private static final long serialVersionUID = -3631099481818143802L;

	/**
	 * Lazily created singleton; cleanInstance nulls it so the next getInstance builds a fresh
	 * panel and a fresh tree.
	 */
	private static QTPanel2 qtPanel = null;

	private JTextField textField = new JTextField(20);//输入业务类型
	private JButton sel = new JButton("\u5b9a\u4f4d");				//定位
	private JPanel left = new JPanel();
	private JPanel leftTopPanel = new JPanel();
	
	private JPanel northPanel;
	private JButton btnSave;
	private JButton btnDelete;
	
	private JSplitPane centerPanel;
	private JPanel cp_treePanel;			// 树所在面板
	private JPanel cp_mainPanel;
	
	/**
	 * Static but reassigned by every constructor run in initUI; getInstance relies on it being set
	 * once the panel exists.
	 */
	private static BtmTree btmTree;				// 业务类型树
	// ---------------右边-------------------
	private JPanel cpm_southPanel;			// 右边大南面板
	private ConditionPanel cpm_centerPanel;	// 右边大中心面板
	
	//----------cpm_southPanel----------
	private JXTable qtTable;
	private TableModelWithCheckBox tableModel;
		
	private final int TABLE_HEADER_HEIGHT = 25;		// 表头高度
	private final int ROW_HEIGHT = 30;				// 行高
	private JScrollPane scrollPane;
	
	/**
	 * Null when nothing or a non-BtmItemWrapper node is selected in the tree; save, order setting
	 * and table loading all check it.
	 */
	private BtmItem selectedBtm = null;
	
    private JPanel cpm_northPanel;
	private JComboBox orderInfoComb;
	private JButton	orderSetBtn;
	/**
	 * Last list shown in orderInfoComb, possibly null; btnSave stores it in the saved template, so
	 * it must stay in step with the combo.
	 */
	private List<OrderInfo> tempOrderInfoList = null;
	
	private JButton btnUpdate;
	
	private JButton btnExp;
	private JButton btnImp;
	
	
	/**
	 * Column 0 holds a JCheckBox, column 1 a QTWrapper_, column 2 the creator and column 3 the
	 * creation time; the casts in deleteQTS, updateQTInfo and getSelectedQT depend on this layout.
	 */
	private static final String[] tableHeader = { "", "\u67e5\u8be2\u65b9\u6848", "\u521b\u5efa\u4eba","\u521b\u5efa\u65f6\u95f4"};

	
	/**
	 * initUI must run first because addListener and the two init calls use the components it
	 * creates; with no tree selection yet, initQTTable only empties the table and
	 * initOrderInfoComb(null) leaves the combo empty and tempOrderInfoList null.
	 */
	private QTPanel2() {
		initUI();
		addListener();
		initQTTable();
		initOrderInfoComb(null);
		
	}
	
	public static void cleanInstance() {
		qtPanel = null;
	}

	/**
	 * Not synchronized, so it is meant for the Swing event thread; every call, including those
	 * used only as dialog parents inside listeners, also runs btmTree.initOrUpdate() and updateUI.
	 */
	public static QTPanel2 getInstance() {
		if (qtPanel == null)
			qtPanel = new QTPanel2();
		btmTree.initOrUpdate();
		qtPanel.updateUI();
		return qtPanel;
	}
	
	private void initUI() {
		this.setBackground(Color.WHITE);
		this.setLayout(new BorderLayout(0, 0));
		
		northPanel = new JPanel();
		this.add(northPanel, BorderLayout.NORTH);
		
		cp_treePanel = new JPanel();
		cp_mainPanel = new JPanel();
		

		// Weight 0.7 with horizontal fill lets the text field take the spare width, while the sel
		// button is added with default constraints.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.7;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		leftTopPanel.setLayout(new GridBagLayout());
		leftTopPanel.add(textField, gbc);
		leftTopPanel.add(sel);
		
		left.setLayout(new BorderLayout());
		left.add(leftTopPanel, BorderLayout.NORTH);
		left.add(new JScrollPane(cp_treePanel), BorderLayout.CENTER);

		centerPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left,cp_mainPanel);
		// Divider at one fifth of screen width, e.g. 1920 px wide gives a 384 px tree pane.
		centerPanel.setDividerLocation(Toolkit.getDefaultToolkit()
		.getScreenSize().width / 5);
		centerPanel.setOneTouchExpandable(true);
		add(centerPanel, BorderLayout.CENTER);
		
		sel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Walks the tree in postorder and selects the first node whose BtmItemWrapper name
				// equals the trimmed text exactly (case-sensitive); the selection then fires the
				// tree listener, which reloads the right side.
				String name = textField.getText().trim();
				DefaultTreeModel model = (DefaultTreeModel) btmTree.getModel();
				TreeNode root = (TreeNode) model.getRoot();
				PostorderEnumeration enumeration = new PostorderEnumeration(root);
				while(enumeration.hasMoreElements()) {
					DefaultMutableTreeNode element = (DefaultMutableTreeNode)enumeration.nextElement();

					if (element.getUserObject() instanceof BtmItemWrapper) {
						BtmItemWrapper wrapper = (BtmItemWrapper) element.getUserObject();
						if (wrapper != null && wrapper.btmItem != null && wrapper.btmItem.name.equals(name)) {
							TreeNode[] path = element.getPath();
							TreePath treePath = new TreePath(path);
							btmTree.setSelectionPath(treePath);
							return;
						}
					}
				}					
				// Reached only when no node matched; an empty input still walks the whole tree
				// before the prompt is shown.
				if (name.equals("")) {
					JOptionPane.showMessageDialog(LogonApplication.frame,
							"\u8bf7\u8f93\u5165\u4e1a\u52a1\u7c7b\u578b", "\u63d0\u793a", JOptionPane.INFORMATION_MESSAGE);
				}else {
					JOptionPane.showMessageDialog(LogonApplication.frame, "{ "+name+" }\u4e1a\u52a1\u7c7b\u578b\u4e0d\u5b58\u5728", "\u63d0\u793a", JOptionPane.INFORMATION_MESSAGE);
				}
				
			}
			
		});
		
		// Pressing Enter in the field repeats the sel button's search; the two copies must be
		// changed together.
		textField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JTextField text = (JTextField)e.getSource();
				String name = text.getText().trim();
				DefaultTreeModel model = (DefaultTreeModel) btmTree.getModel();
				TreeNode root = (TreeNode) model.getRoot();
				PostorderEnumeration enumeration = new PostorderEnumeration(root);
				while(enumeration.hasMoreElements()) {
					DefaultMutableTreeNode element = (DefaultMutableTreeNode)enumeration.nextElement();

					if (element.getUserObject() instanceof BtmItemWrapper) {
						BtmItemWrapper wrapper = (BtmItemWrapper) element.getUserObject();
						if (wrapper != null && wrapper.btmItem != null && wrapper.btmItem.name.equals(name)) {
							TreeNode[] path = element.getPath();
							TreePath treePath = new TreePath(path);
							btmTree.setSelectionPath(treePath);
							return;
						}
					}
				}
				if (name.equals("")) {
					JOptionPane.showMessageDialog(LogonApplication.frame,
							"\u8bf7\u8f93\u5165\u4e1a\u52a1\u7c7b\u578b", "\u63d0\u793a", JOptionPane.INFORMATION_MESSAGE);
				}else {
					JOptionPane.showMessageDialog(LogonApplication.frame, "{ "+name+" }\u4e1a\u52a1\u7c7b\u578b\u4e0d\u5b58\u5728", "\u63d0\u793a", JOptionPane.INFORMATION_MESSAGE);
				}
				
			}
			
		});
		
		
		// -------------------菜单----------------------
		btnSave = new JButton("\u4fdd\u5b58");
		btnDelete = new JButton("\u5220\u9664");
		btnUpdate = new JButton("\u66f4\u65b0\u6570\u636e\u5e93\u7ed3\u6784");
		btnExp = new JButton("\u5bfc\u51fa");
		btnImp = new JButton("\u5bfc\u5165");
		btnUpdate.setToolTipText("\u66f4\u65b0QT\u5c06qtUIText\u548cqtText\u53d8\u66f4\u4e3aCLOB\u5b57\u6bb5");
		
		
		northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		northPanel.add(btnSave);
		northPanel.add(btnDelete);
		northPanel.add(btnUpdate);
		northPanel.add(btnExp);
		northPanel.add(btnImp);
		// --------------------左边的树--------------------
		cp_treePanel.setLayout(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		g.gridx = 0;
		g.gridy = 0;
		g.weightx = 1;
		g.weighty = 1;
		g.fill = GridBagConstraints.BOTH;
		// Recreated here, so a rebuilt panel after cleanInstance gets a new tree and the static
		// field points at it.
		btmTree = new BtmTree();
		cp_treePanel.add(btmTree, g);
		// --------------------右边面板--------------------
		cp_mainPanel.setLayout(new BorderLayout());
		cpm_northPanel = new JPanel();
		cpm_northPanel.setBorder(BorderFactory.createTitledBorder("\u57fa\u672c\u8bbe\u7f6e"));
		cpm_northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		cp_mainPanel.add(new JScrollPane(cpm_northPanel), BorderLayout.NORTH);
		cpm_northPanel.add(new JLabel("\u5df2\u6709\u6392\u5e8f"));
		orderInfoComb = new JComboBox();
		orderInfoComb.setPreferredSize(new Dimension(200, 25));
		cpm_northPanel.add(orderInfoComb);
		orderSetBtn = new JButton("\u8bbe\u7f6e\u6392\u5e8f");
		cpm_northPanel.add(orderSetBtn);
		// --------------------条件面板--------------------
		cpm_southPanel = new JPanel();
		// selectedBtm is still null at this point; the panel is pointed at a business type later
		// via updateUI(selectedBtm) in the tree listener.
		cpm_centerPanel = new ConditionPanel(selectedBtm, false);
	    JSplitPane splitP = new JSplitPane(JSplitPane.VERTICAL_SPLIT, cpm_centerPanel, cpm_southPanel);
	    // Vertical divider at one third of screen height, e.g. 1080 px gives 360 px for the
	    // condition panel.
	    splitP.setDividerLocation(Toolkit.getDefaultToolkit().getScreenSize().height / 3);
	    splitP.setOneTouchExpandable(true);
	    cp_mainPanel.add(splitP, BorderLayout.CENTER);


		// southPanel的边框
		cpm_southPanel.setBorder(BorderFactory
				.createTitledBorder("\u67e5\u8be2\u6a21\u677f\u5217\u8868"));
		cpm_southPanel.setAutoscrolls(true);
		cpm_southPanel.setLayout(new BorderLayout(5,5));

		// southPanel的初始化
		scrollPane = new JScrollPane();
		cpm_southPanel.add(scrollPane, BorderLayout.CENTER);
		
		tableModel = new TableModelWithCheckBox(tableHeader);
		qtTable = new JXTable(tableModel);
		// Column 0 gets the checkbox editor and renderer so users can tick rows; deleteQTS reads
		// these ticks, not the row selection.
		TableColumn column = qtTable.getColumn(0);
		column.setCellEditor(new CheckBoxEditor(new JCheckBox()));
		column.setCellRenderer(new CheckBoxRenderer());
		// 设置行高
		qtTable.setRowHeight(ROW_HEIGHT);
		qtTable.setHorizontalScrollEnabled(true);
		// 设置行条纹颜色
		qtTable.setHighlighters(new Highlighter[] { HighlighterFactory.createAlternateStriping() });
		// 设置表格可排序
		qtTable.setSortable(true);
		// 设置表头
		JTableHeader tableHeader = qtTable.getTableHeader();
		Dimension size = tableHeader.getPreferredSize();
		// Only the height is forced to 25; the preferred width computed by the header is kept.
		size.height = TABLE_HEADER_HEIGHT;
		tableHeader.setPreferredSize(size);
		scrollPane.setViewportView(qtTable);


	}
	
	/**
	 * 添加监听方法
	 */
	private void addListener() {
		// 树的点击
		btmTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				// Any node that is not a BtmItemWrapper, or a cleared selection, resets
				// selectedBtm to null, which empties the table.
				DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)btmTree.getLastSelectedPathComponent();
				if (selectedNode == null) {
					selectedBtm = null;
				} else if (selectedNode.getUserObject() instanceof BtmItemWrapper) {
					selectedBtm = ((BtmItemWrapper)selectedNode.getUserObject()).btmItem;
				} else {
					selectedBtm = null;
				}
				// The condition panel is switched first, then the table is reloaded, then the
				// combo is rebuilt from whatever row is selected or cleared when none is.
				cpm_centerPanel.updateUI(selectedBtm);
				initQTTable();
				initOrderInfoComb(null);
			}
		});
		
		// 保存
		btnSave.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e){
				if (selectedBtm == null) {
					JOptionPane.showMessageDialog(northPanel,
							"\u8bf7\u9009\u62e9\u4e1a\u52a1\u7c7b\u578b\u548c\u67e5\u8be2\u6a21\u677f\u5b9a\u4e49\u6765\u521b\u5efa\u67e5\u8be2\u6a21\u677f",
							"\u8bf7\u9009\u62e9\u4e1a\u52a1\u7c7b\u578b", JOptionPane.ERROR_MESSAGE);
					return;
				}	
				// A selected table row only supplies the default name for SaveQTDialog; the
				// content saved always comes from the condition panel.
				QueryTemplate qt = getSelectedQT();
				String oldQtName = null;
				if (qt != null )
					oldQtName = qt.getId();
				
				SaveQTDialog dialog = new SaveQTDialog(oldQtName);
				dialog.setVisible(true);
			
				// A dispose flag of 0 is treated as the user cancelling the dialog.
				if (dialog.getDisposeFlag() == 0)
					return;
				
				String qtName = dialog.getQTName();
				// isExists returns true when the service call fails, so an unchecked name asks for
				// overwrite confirmation instead of saving silently.
				if (isExists(qtName)){
					int result = JOptionPane.showConfirmDialog(northPanel,
							"\u8be5\u67e5\u8be2\u6a21\u677f\u540d\u5df2\u7ecf\u5b58\u5728,\u662f\u5426\u8986\u76d6\uff1f", "\u8986\u76d6\u786e\u8ba4",
							JOptionPane.YES_NO_OPTION);
					if (result != JOptionPane.YES_OPTION) {
						return;
					}
				}
				qt = cpm_centerPanel.getQT();
				qt.setId(qtName);
				// The order list saved is whatever the combo last showed, e.g. the list from
				// OrderSetDialog or the one loaded with the last selected row.
				qt.setOrderInfoList(tempOrderInfoList);
				
				boolean saveFlag = false;
				QTWrapper qtWrapper = new QTWrapper();
				qtWrapper.qtName = qt.getId();
				qtWrapper.btmName = qt.getBtmType();
				qtWrapper.creator  = LogonApplication.userObject.getUserName();
				qtWrapper.createTime = "";
				
				//qtUIText转存
				Document doc = cpm_centerPanel.getSeniorTreeDoc();
				// A missing senior-tree document is stored as an empty qtUIText string rather than
				// null.
				if (doc == null)
					qtWrapper.qtUIText = "";
				else
					qtWrapper.qtUIText = doc.asXML();
				qtWrapper.levelFlag = cpm_centerPanel.getRadioFlag();
				
				//qtText转存
				qtWrapper.qtText = Tool.qtTOXMl(qt).asXML();
				// A VCIError is only printed; saveFlag stays false and the failure message is
				// shown.
				try {
					saveFlag = QTClient.getService().saveQT(qtWrapper);
				} catch (VCIError e1) {
					e1.printStackTrace();
				}
				if (saveFlag == true) {
					JOptionPane.showMessageDialog(northPanel,
							"\u4fdd\u5b58\u67e5\u8be2\u6a21\u677f\u6210\u529f",
							"\u4fdd\u5b58\u6210\u529f", JOptionPane.INFORMATION_MESSAGE);

					// 刷新列表
					initQTTable();
				}
				else {
					JOptionPane.showMessageDialog(northPanel,
							"\u4fdd\u5b58\u67e5\u8be2\u6a21\u677f\u5931\u8d25",
							"\u4fdd\u5b58\u5931\u8d25", JOptionPane.INFORMATION_MESSAGE);
				}				
			}

		});
		
		// 表格选中行变化
		qtTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Selecting a row replaces tempOrderInfoList with that template's own order list,
				// discarding any order set but not yet saved.
				updateQTInfo();
				initOrderInfoComb(null);
			}
		});
		
		// 删除查询模板
		btnDelete.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Deletes every ticked row in column 0, not the highlighted row; with nothing
				// ticked an empty name array is sent and the service result decides the message.
				int option = JOptionPane.showConfirmDialog(northPanel, "\u662f\u5426\u786e\u5b9a\u8981\u5220\u9664\u67e5\u8be2\u6a21\u677f", "\u786e\u8ba4\u5220\u9664", JOptionPane.YES_NO_OPTION);
				if (option != JOptionPane.YES_OPTION)
					return;
				boolean flag = deleteQTS();
				if (flag == true) {
					JOptionPane.showMessageDialog(northPanel, "\u5220\u9664\u67e5\u8be2\u6a21\u677f\u6210\u529f", "\u5220\u9664\u6210\u529f", JOptionPane.INFORMATION_MESSAGE);
					initQTTable();
				} else {
					JOptionPane.showMessageDialog(northPanel, "\u5220\u9664\u67e5\u8be2\u6a21\u677f\u5931\u8d25", "\u5220\u9664\u5931\u8d25", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		
		btnExp.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ExpQTDialog dialog = new ExpQTDialog();
				dialog.setVisible(true);
			}
		});
		
		btnImp.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ImpQT imp = new ImpQT();
				// A success message appears only when impExcel returns true; the template table is
				// not reloaded afterwards.
				if(imp.impExcel())
					VCIOptionPane.showMessage(LogonApplication.frame, "\u5bfc\u5165\u6210\u529f");
			}
		});
		
		// 设置查询排序
		orderSetBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Without a selected row the order dialog is opened for the business type and its
				// temporary list is shown; with a row it is opened on the parsed template.
				QueryTemplate qt = getSelectedQT();
				if (qt == null) {
					if (selectedBtm == null) {
						JOptionPane.showMessageDialog(QTPanel2.getInstance(), "\u8bf7\u9009\u5b9a\u4e1a\u52a1\u7c7b\u578b\u6216\u67e5\u8be2\u6a21\u677f\u8bbe\u5b9a\u6392\u5e8f", "\u672a\u9009\u4e2d\u4e1a\u52a1\u7c7b\u578b\u6216\u67e5\u8be2\u6a21\u677f", JOptionPane.WARNING_MESSAGE);
						return;
					}
					OrderSetDialog dialog = new OrderSetDialog(selectedBtm.name);
					dialog.setVisible(true);
					initOrderInfoComb(dialog.getTempOrderInfoList());
				} else {
					OrderSetDialog dialog = new OrderSetDialog(qt);
					dialog.setVisible(true);
					// getSelectedQT returns a freshly parsed object, so changes made by the dialog
					// only reach the combo and tempOrderInfoList, and are stored only by the next
					// save.
					initOrderInfoComb(qt.getOrderInfoList());
				}
			}
		});
		
		
		// 更新数据库结构
		
		btnUpdate.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Both a false result and a VCIError end in the same failure message.
					boolean f = QTClient.getService().updateQT();
					if(f){
						JOptionPane.showMessageDialog(QTPanel2.getInstance(), "\u66f4\u65b0\u6210\u529f", "\u6210\u529f", JOptionPane.INFORMATION_MESSAGE);
					}else{
						JOptionPane.showMessageDialog(QTPanel2.getInstance(), "\u66f4\u65b0\u5931\u8d25", "\u66f4\u65b0\u5931\u8d25", JOptionPane.INFORMATION_MESSAGE);
					}
				} catch (VCIError e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(QTPanel2.getInstance(), "\u66f4\u65b0\u5931\u8d25", "\u66f4\u65b0\u5931\u8d25", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		
	}
	
	/**
	 *	初始化查询模板列表
	 */
	private void initQTTable() {
		qtTable.removeAll();
		// Rows are cleared through the model; with no business type selected the table simply
		// stays empty.
		tableModel.setRowCount(0);

		if (selectedBtm != null) {
			QTWrapper[] qtWrappers = null;
			try {
				qtWrappers = QTClient.getService().getQTS(selectedBtm.name);
			} catch (VCIError e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(northPanel, "\u83b7\u53d6\u67e5\u8be2\u6a21\u677f\u5931\u8d25", "\u63d0\u793a", JOptionPane.ERROR_MESSAGE);
			}
			// On a service error or null result the method returns early, skipping the final
			// qtTable.updateUI call.
			if (qtWrappers == null)
				return;
			tableModel.setRowCount(qtWrappers.length);
			tableModel.setInitFlag(false);
			for (int i = 0; i < qtWrappers.length; i++) {
				QTWrapper qtWrapper = qtWrappers[i];
				JCheckBox chBox = new JCheckBox();
				tableModel.setValueAt(chBox, i, 0);
				// The raw QTWrapper is kept inside a QTWrapper_ cell so later handlers can cast
				// column 1 back and reach qtText and qtName.
				tableModel.setValueAt(new QTWrapper_(qtWrapper), i, 1);
				tableModel.setValueAt(qtWrapper.creator, i, 2);
				tableModel.setValueAt(qtWrapper.createTime, i, 3);
			}
			tableModel.setInitFlag(true);
			// Only acts if a row is still selected after the reload; otherwise the condition panel
			// keeps its current content.
			updateQTInfo();
		}
		qtTable.updateUI();
	}
	
	/**
	 * 判断查询模板是否存在
	 */
	private boolean isExists(String name) {
		// Defaults to true so a failed lookup is treated as "exists".
		boolean flag = true;
		try {
			flag = QTClient.getService().isExists(name);
		} catch (VCIError e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * 删除查询模板列表中所有被选中的查询模板
	 */
	private boolean deleteQTS() {
		boolean flag = false;
		List<String> list = new ArrayList<String>();
		// Row count and getValueAt both use view indexes, so the loop stays consistent even after
		// the user sorts the table.
		int count = qtTable.getRowCount();
		for (int i = 0; i < count; i++) {
			JCheckBox chb = (JCheckBox)qtTable.getValueAt(i, 0);
			if (chb.isSelected() == true) {
				QTWrapper qtWrapper = ((QTWrapper_)qtTable.getValueAt(i, 1)).qtWrapper;
				list.add(qtWrapper.qtName);
			}
		}
		try {
			flag = QTClient.getService().deleteQTS(list.toArray(new String[]{}));
		} catch (VCIError e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * 将当前选中的qt信息显示在界面上
	 */
	private void updateQTInfo() {
		// With no selected row (-1) nothing changes; otherwise the row's wrapper is handed to the
		// condition panel.
		int row = qtTable.getSelectedRow();
		if (row < 0)
			return;
		QTWrapper qtWrapper = ((QTWrapper_)qtTable.getValueAt(row, 1)).qtWrapper;
		cpm_centerPanel.setQTUI(qtWrapper);
	}

	/**
	 * 初始化已有排序的下拉列表
	 */
	private void initOrderInfoComb(List<OrderInfo> orderInfoList) {
		orderInfoComb.removeAllItems();
		// A null argument means "use the selected template's list"; with no selected row the combo
		// ends up empty.
		if (orderInfoList == null) {
			QueryTemplate qt = getSelectedQT();
			if (qt != null) {
				orderInfoList = qt.getOrderInfoList();
			}
		}
		if (orderInfoList != null) {
			for (OrderInfo o : orderInfoList) {
				String orderMode = o.getOrderMode();
				// Only the exact string "ASC" gets the ascending label; any other mode gets the
				// descending one.
				if (orderMode.equals("ASC")) {
					orderMode = "\u5347\u5e8f";
				} else {
					orderMode = "\u964d\u5e8f";
				}
				// Each entry is field;mode;level, e.g. field name, mode DESC and level 1 become
				// "name;<descending label>;1".
				String orderInfo = o.getOrderField() + ";" + orderMode + ";" + o.getLevel();
				orderInfoComb.addItem(orderInfo);
			}
		}
		// Stored even when null, so saving with nothing in the combo saves a null order list.
		tempOrderInfoList = orderInfoList;
		orderInfoComb.updateUI();
	}
	
	/**
	 * 获取选中的QT
	 */
	public QueryTemplate getSelectedQT() {
		// Parses the row's qtText XML on every call and returns a new QueryTemplate; a parse
		// failure or VCIError yields null, which callers treat the same as no selected row.
		int row = qtTable.getSelectedRow();
		if (row < 0)
			return null;
		QTWrapper qtWrapper = ((QTWrapper_)qtTable.getValueAt(row, 1)).qtWrapper;
		try {
			return Tool.getQTByDoc(DocumentHelper.parseText(qtWrapper.qtText), qtWrapper.qtName);
		} catch (VCIError e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return null;
	}
}
