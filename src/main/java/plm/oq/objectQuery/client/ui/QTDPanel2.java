/*
 * Builds a single shared Swing panel for maintaining query templates that belong to either a
 * business type or a link type, chosen with two radio buttons. The left side shows one of two
 * shared static trees and a name search box. Selecting a tree node stores the chosen type, reloads
 * the template combo from QTDClient's service and rebuilds the attribute checkbox table. The
 * integer flag runs a small mode machine: create (1) and modify (2) unlock the table and
 * OK/Cancel, OK sends addQTD or modifyQTD with the ticked attribute names, and OK or Cancel go
 * back to mode 0 through updateInfo. Delete, export and import act at once without entering a
 * mode.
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
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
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
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.HighlighterFactory;

import plm.bs.omd.linktype.client.LinkTypeTree;
import plm.bs.omd.linktype.common.LinkTypeInterfaceImpl;
import plm.bs.omd.linktype.common.LinkTypeWrapper;
import plm.corba.btm.BtmItem;
import plm.corba.linkTypeManager.LinkType;
import plm.corba.qt.QTD;
import plm.grandright.client.utils.PostorderEnumeration;
import plm.oq.objectQuery.client.QTDClient;
import plm.oq.objectQuery.common.Tool;
import plm.oq.objectQuery.wrapper.QTDWrapper;
import plm.vo.omd.btm.common.BtmProvider;
import plm.vo.omd.btm.ui.BtmTree;
import plm.vo.omd.btm.wrapper.BtmItemWrapper;

/**
 * Only one instance is live at a time, reached through getInstance. The private constructor builds
 * the layout, then fills the combo, and only then attaches listeners, so the first combo fill runs
 * no listener code.
 */
public class QTDPanel2 extends JPanel{
	
	private static final long serialVersionUID = -6885848663019109473L;

	/**
	 * Created lazily by getInstance and cleared by initVars and cleanInstance; every caller of
	 * getInstance gets this same panel.
	 */
	private static QTDPanel2 qtdPanel = null;

	private JTextField textField = new JTextField(20);

	private JButton sel = new JButton("\u5b9a\u4f4d");

	private JPanel left = new JPanel();

	private JPanel leftTopPanel = new JPanel();

	private JPanel northPanel;

	private JSplitPane centerPanel;

	private JPanel cp_treePanel;

	private JPanel cp_mainPanel;

	private JButton btnCreate;

	private JButton btnModify;
	
	private JButton btnDelete;
	
	private JButton btnExport;
	
	private JButton btnImport;

	/**
	 * Static so the trees outlive single getInstance calls. initVars replaces both trees with new
	 * instances, which carry none of this class's selection listeners until a new panel is built.
	 */
	private static BtmTree btmTree = new BtmTree();

	private static LinkTypeTree linkTypeTree = new LinkTypeTree();

	private JPanel cpm_northPanel;

	private JComboBox combQTD;//已存在的模板

	private JTextField tfName;//名字

	private JPanel cpm_centerPanel;

	private JScrollPane scrollPane;

	/**
	 * Columns are used by position: 0 holds the row index, 1 a JCheckBox object that serves as the
	 * cell value, and 2 the attribute name.
	 */
	private JXTable abTable;

	private BtmAttrTableModel tableModel;

	private final int TABLE_HEADER_HEIGHT = 25;

	private final int ROW_HEIGHT = 30;

	private JPanel cpm_southPanel;

	private JButton btnOK;

	private JButton btnCancel;

	/**
	 * Set by btmTree's selection listener, and null for nodes that are not business types. It is
	 * cleared when the link-type radio fires. Create, modify and delete check it, and OK reads its
	 * name.
	 */
	private BtmItem selectedBtm = null;

	// 标志当前的操作,0表示无操作,1表示create,2表示modify
	private int flag = 0;

	private JLabel qtdLab;

	private JRadioButton rdBtm;

	private JRadioButton rdLinkType;

	private ButtonGroup btnGroup;

	/**
	 * Set by linkTypeTree's selection listener and cleared when the business-type radio fires;
	 * used the same way as selectedBtm.
	 */
	private LinkType selectedLinkType;

	private QTDPanel2() {
		this.initUI();
		// initCombQTD needs the combo that initUI creates; with no type selected yet, it only
		// empties the combo.
		this.initCombQTD();
		this.addListener();
	}

	/**
	 * Package-private reset that drops the panel and replaces both shared trees, so the next
	 * getInstance builds a fresh panel whose listeners attach to the new trees.
	 */
	static void initVars() {
		qtdPanel = null;
		btmTree = new BtmTree();
		linkTypeTree = new LinkTypeTree();
	}

	/**
	 * Calls initVars, which has already cleared qtdPanel, so the second null assignment changes
	 * nothing.
	 */
	public static void cleanInstance() {
		initVars();
		qtdPanel = null;

	}

	public static QTDPanel2 getInstance() {
		if (qtdPanel == null) {
			qtdPanel = new QTDPanel2();
		}
		// Runs on every call, not only the first: each fetch reloads both trees through
		// initOrUpdate, and updateUI reapplies the look and feel to the panel.
		if (btmTree != null){
			btmTree.initOrUpdate();
		}
		if (linkTypeTree != null){
			linkTypeTree.initOrUpdate();
		}
		qtdPanel.updateUI();
		return qtdPanel;
	}

	private void initUI() {
		this.setBackground(Color.WHITE);
		this.setLayout(new BorderLayout(0, 0));

		northPanel = new JPanel();
		this.add(northPanel, BorderLayout.NORTH);

		cp_treePanel = new JPanel();
		cp_mainPanel = new JPanel();
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		// textField takes the spare width. sel is added with default constraints, whose relative
		// gridx puts it in the next cell at its preferred size.
		gbc.weightx = 0.7;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		leftTopPanel.setLayout(new GridBagLayout());
		leftTopPanel.add(textField, gbc);
		leftTopPanel.add(sel);
		
		left.setLayout(new BorderLayout());
		left.add(leftTopPanel, BorderLayout.NORTH);
		left.add(new JScrollPane(cp_treePanel), BorderLayout.CENTER);

		centerPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, cp_mainPanel);
		// The left pane starts at one fifth of the screen width, for example 384 pixels on a
		// screen 1920 pixels wide.
		centerPanel.setDividerLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 5);
		centerPanel.setOneTouchExpandable(true);

		this.add(centerPanel, BorderLayout.CENTER);

		//northPanel
		btnCreate = new JButton("\u521b\u5efa");
		btnModify = new JButton("\u4fee\u6539");
		btnDelete = new JButton("\u5220\u9664");
		btnExport = new JButton("\u5bfc\u51fa");
		btnImport = new JButton("\u5bfc\u5165");
		rdBtm = new JRadioButton("\u4e1a\u52a1\u7c7b\u578b");
		rdLinkType = new JRadioButton("\u94fe\u63a5\u7c7b\u578b");
		
		rdBtm.setSelected(true);
		
		btnGroup = new ButtonGroup();
		btnGroup.add(rdBtm);
		btnGroup.add(rdLinkType);

		northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		northPanel.add(btnCreate);
		northPanel.add(btnModify);
		northPanel.add(btnDelete);
		northPanel.add(btnExport);
		northPanel.add(btnImport);
		northPanel.add(rdBtm);
		northPanel.add(rdLinkType);
		
		sel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Walks the tree for the checked radio in postorder (children before their parent)
				// and selects the first node whose type name equals the trimmed text exactly.
				// Selecting that node fires the tree's selection listener, which loads the
				// templates and attributes.
				String name = textField.getText().trim();
					if (rdBtm.isSelected()) {
						DefaultTreeModel model = (DefaultTreeModel) btmTree.getModel();
						TreeNode root = (TreeNode) model.getRoot();

						PostorderEnumeration enumeration = new PostorderEnumeration(root);
						while (enumeration.hasMoreElements()) {
							DefaultMutableTreeNode element = (DefaultMutableTreeNode) enumeration.nextElement();
							if (element.getUserObject() instanceof BtmItemWrapper) {
								BtmItemWrapper wrapper =
										(BtmItemWrapper) element.getUserObject();
								if (wrapper != null && wrapper.btmItem != null &&
										wrapper.btmItem.name.equals(name)) {
									TreeNode[] path = element.getPath();
									TreePath treePath = new TreePath(path);
									btmTree.setSelectionPath(treePath);
									return;
								}
							}
						}
						// Reached only when no node matched. Empty input gets the prompt message;
						// any other input gets the not-found message with the name embedded.
						if(name.equals("")){
                            JOptionPane.showMessageDialog(LogonApplication.frame, "\u8bf7\u8f93\u5165\u4e1a\u52a1\u7c7b\u578b", "\u63d0\u793a", JOptionPane.INFORMATION_MESSAGE);
                        }else{
                            JOptionPane.showMessageDialog(LogonApplication.frame, "{ "+name+" }\u4e1a\u52a1\u7c7b\u578b\u4e0d\u5b58\u5728", "\u63d0\u793a", JOptionPane.INFORMATION_MESSAGE);
                        }
					} else {
						// Same walk over linkTypeTree, matching the names inside LinkTypeWrapper
						// nodes instead.
						DefaultTreeModel model = (DefaultTreeModel) linkTypeTree.getModel();
						TreeNode root = (TreeNode) model.getRoot();

						PostorderEnumeration enumeration = new PostorderEnumeration(root);
						while (enumeration.hasMoreElements()) {
							DefaultMutableTreeNode element = (DefaultMutableTreeNode) enumeration.nextElement();
							if (element.getUserObject() instanceof LinkTypeWrapper) {
								LinkTypeWrapper wrapper =
										(LinkTypeWrapper) element.getUserObject();
								if (wrapper != null && wrapper.linkType != null &&
										wrapper.linkType.name.equals(name)) {
									TreeNode[] path = element.getPath();
									TreePath treePath = new TreePath(path);
									linkTypeTree.setSelectionPath(treePath);
									return;
								}
							}
						}
						if(name.equals("")){
                            JOptionPane.showMessageDialog(LogonApplication.frame, "\u8bf7\u8f93\u5165\u4e1a\u52a1\u7c7b\u578b", "\u63d0\u793a", JOptionPane.INFORMATION_MESSAGE);
                        }else{
                            JOptionPane.showMessageDialog(LogonApplication.frame, "{ "+name+" }\u4e1a\u52a1\u7c7b\u578b\u4e0d\u5b58\u5728", "\u63d0\u793a", JOptionPane.INFORMATION_MESSAGE);
                        }
					}
			}
		});

		// Pressing Enter in the search field runs the same lookup as sel, reading the text from
		// the event source, which is textField itself.
		textField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
						JTextField text = (JTextField)e.getSource() ;
						String name = text.getText().trim();
						if (rdBtm.isSelected()) {
							DefaultTreeModel model = (DefaultTreeModel) btmTree.getModel();
							TreeNode root = (TreeNode) model.getRoot();

							PostorderEnumeration enumeration = new PostorderEnumeration(root);
							while (enumeration.hasMoreElements()) {
								DefaultMutableTreeNode element = (DefaultMutableTreeNode) enumeration.nextElement();
								if (element.getUserObject() instanceof BtmItemWrapper) {
									BtmItemWrapper wrapper =
											(BtmItemWrapper) element.getUserObject();
									if (wrapper != null && wrapper.btmItem != null &&
											wrapper.btmItem.name.equals(name)) {
										TreeNode[] path = element.getPath();
										TreePath treePath = new TreePath(path);
										btmTree.setSelectionPath(treePath);
										return;
									}
								}
							}
							 if(name.equals("")){
	                                JOptionPane.showMessageDialog(LogonApplication.frame, "\u8bf7\u8f93\u5165\u4e1a\u52a1\u7c7b\u578b", "\u63d0\u793a", JOptionPane.INFORMATION_MESSAGE);
	                            }else{
	                                JOptionPane.showMessageDialog(LogonApplication.frame, "{ "+name+" }\u4e1a\u52a1\u7c7b\u578b\u4e0d\u5b58\u5728", "\u63d0\u793a", JOptionPane.INFORMATION_MESSAGE);
	                            }
						} else {
							DefaultTreeModel model = (DefaultTreeModel) linkTypeTree.getModel();
							TreeNode root = (TreeNode) model.getRoot();

							PostorderEnumeration enumeration = new PostorderEnumeration(root);
							while (enumeration.hasMoreElements()) {
								DefaultMutableTreeNode element = (DefaultMutableTreeNode) enumeration.nextElement();
								if (element.getUserObject() instanceof LinkTypeWrapper) {
									LinkTypeWrapper wrapper =
											(LinkTypeWrapper) element.getUserObject();
									if (wrapper != null && wrapper.linkType != null &&
											wrapper.linkType.name.equals(name)) {
										TreeNode[] path = element.getPath();
										TreePath treePath = new TreePath(path);
										linkTypeTree.setSelectionPath(treePath);
										return;
									}
								}
							}
							 if(name.equals("")){
		                            JOptionPane.showMessageDialog(LogonApplication.frame, "\u8bf7\u8f93\u5165\u4e1a\u52a1\u7c7b\u578b", "\u63d0\u793a", JOptionPane.INFORMATION_MESSAGE);
		                        }else{
		                            JOptionPane.showMessageDialog(LogonApplication.frame, "{ "+name+" }\u4e1a\u52a1\u7c7b\u578b\u4e0d\u5b58\u5728", "\u63d0\u793a", JOptionPane.INFORMATION_MESSAGE);
		                        }
						}
			}
		});
		
		//left Panel
		cp_treePanel.setLayout(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		g.gridx = 0;
		g.gridy = 0;
		g.weightx = 1;
		g.weighty = 1;
		g.fill = GridBagConstraints.BOTH;
		// rdBtm was selected above, so the business-type tree is shown at start; the radio
		// listeners swap trees later.
		if (rdBtm.isSelected()) {
			cp_treePanel.add(btmTree, g);
		} else if (rdLinkType.isSelected()) {
			cp_treePanel.add(linkTypeTree, g);
		}

		//right Panel
		cp_mainPanel.setLayout(new BorderLayout());
		cpm_northPanel = new JPanel();
		cpm_centerPanel = new JPanel();
		cpm_southPanel = new JPanel();
		cp_mainPanel.add(cpm_northPanel, BorderLayout.NORTH);
		cp_mainPanel.add(cpm_centerPanel, BorderLayout.CENTER);
		cp_mainPanel.add(cpm_southPanel, BorderLayout.SOUTH);
		//cpm_northPanel
		cpm_northPanel.setLayout(new GridBagLayout());
		// One row holds four cells: label, template combo, name label and name field, in columns 0
		// to 3. The field takes the rest of the row.
		GridBagConstraints g1 = new GridBagConstraints();
		g1.anchor = GridBagConstraints.WEST;
		g1.gridx = 0;
		g1.gridy = 0;
		g1.weighty = 1;
		g1.fill = GridBagConstraints.BOTH;

		cpm_northPanel.add(new JLabel("\u6a21\u677f\u5217\u8868"), g1);

		g1.gridx = 1;
		combQTD = new JComboBox();
		combQTD.setPreferredSize(new Dimension(200, 30));
		cpm_northPanel.add(combQTD, g1);

		g1.gridx = 2;
		qtdLab = new JLabel("\u6a21\u677f\u540d: ");
		cpm_northPanel.add(qtdLab, g1);

		g1.gridx = 3;
		g1.gridwidth = GridBagConstraints.REMAINDER;
		tfName = new JTextField(20);
		cpm_northPanel.add(tfName, g1);
		// The name label and field are shown only in create mode; setEnable toggles them.
		qtdLab.setVisible(false);
		tfName.setVisible(false);

		//cpm_centerPanel

		cpm_centerPanel.setBorder(BorderFactory.createTitledBorder("\u9009\u62e9\u67e5\u8be2\u5c5e\u6027"));// 选择查询属性

		cpm_centerPanel.setAutoscrolls(true);
		cpm_centerPanel.setLayout(new BorderLayout(5, 5));

		
		scrollPane = new JScrollPane();
		cpm_centerPanel.add(scrollPane, BorderLayout.CENTER);
		tableModel = new BtmAttrTableModel();
		abTable = new JXTable(tableModel);
		TableColumn column = abTable.getColumn(1);
		// The editor and renderer pair makes the JCheckBox objects stored in column 1 show and
		// toggle as checkboxes.
		column.setCellEditor(new CheckBoxEditor(new JCheckBox()));
		column.setCellRenderer(new CheckBoxRenderer());
		abTable.setRowHeight(ROW_HEIGHT);
		abTable.setHorizontalScrollEnabled(true);

		abTable.setHighlighters(HighlighterFactory.createAlternateStriping());
		// With sorting off, view rows equal model rows, which the fill loops and the OK handler
		// rely on when they read and write through abTable by row index.
		abTable.setSortable(false);

		JTableHeader tableHeader = abTable.getTableHeader();
		Dimension size = tableHeader.getPreferredSize();
		size.height = TABLE_HEADER_HEIGHT;
		tableHeader.setPreferredSize(size);

		scrollPane.setViewportView(abTable);
		//cpm_southPanel
		btnOK = new JButton("\u786e\u5b9a");
		btnCancel = new JButton("\u53d6\u6d88");
		// The cast relies on JPanel's default FlowLayout; only the alignment changes, to right.
		FlowLayout layout2 = (FlowLayout) cpm_southPanel.getLayout();
		layout2.setAlignment(FlowLayout.RIGHT);
		cpm_southPanel.setLayout(layout2);
		cpm_southPanel.add(btnOK);
		cpm_southPanel.add(btnCancel);

		// flag is still 0 here, so the table starts read-only and OK and Cancel start disabled.
		setEnable();

	}

	private void addListener() {
		btnCreate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The guard follows the checked radio: a business type must be selected under
				// rdBtm, a link type under rdLinkType. Pressing create again while already
				// creating does nothing, so tfName keeps its text.
				if (rdBtm.isSelected() && selectedBtm == null){
					JOptionPane.showMessageDialog(northPanel, "\u8bf7\u9009\u4e2d\u4e1a\u52a1\u7c7b\u578b\u521b\u5efa\u6a21\u677f", "\u65e0\u4e1a\u52a1\u7c7b\u578b", JOptionPane.ERROR_MESSAGE);
					return;
				}else if (rdLinkType.isSelected() && selectedLinkType == null){
					JOptionPane.showMessageDialog(northPanel, "\u8bf7\u9009\u4e2d\u94fe\u63a5\u7c7b\u578b\u521b\u5efa\u6a21\u677f", "\u65e0\u94fe\u63a5\u7c7b\u578b", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				if (flag == 1) {
					return;
				}
				flag = 1;
				// In mode 1, setEnable clears the combo selection. Through the combo listener this
				// rebuilds the table with no boxes ticked, and it also shows the name field.
				setEnable();
			}
		});
		btnModify.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (rdBtm.isSelected() && selectedBtm == null){
					JOptionPane.showMessageDialog(northPanel, "\u8bf7\u9009\u4e2d\u4e1a\u52a1\u7c7b\u578b\u521b\u5efa\u6a21\u677f", "\u65e0\u4e1a\u52a1\u7c7b\u578b", JOptionPane.ERROR_MESSAGE);
					return;
				}else if (rdLinkType.isSelected() && selectedLinkType == null){
					JOptionPane.showMessageDialog(northPanel, "\u8bf7\u9009\u4e2d\u94fe\u63a5\u7c7b\u578b\u521b\u5efa\u6a21\u677f", "\u65e0\u94fe\u63a5\u7c7b\u578b", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				//如果当前的下拉列表框中没有选中任何模板，则不让修改
				QTDWrapper qtdWrapper = (QTDWrapper) combQTD.getSelectedItem();
				if (qtdWrapper == null) {
					JOptionPane.showMessageDialog(northPanel, "\u8bf7\u9009\u62e9\u8981\u4fee\u6539\u7684\u6a21\u677f",
							"\u6ca1\u6709\u9009\u4e2d\u6a21\u677f", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// Pressing modify again in modify mode is ignored. Otherwise initCombQTD reloads
				// the templates from the service and drops the current selection. The loop below
				// reselects by name, and because it does not stop at the first hit, the last item
				// with that name wins.
				if (flag == 2) {
					return;
				}
				flag = 2;
				setEnable();
				initCombQTD();
				//重新选中要修改的模板
				for (int i = 0; i < combQTD.getItemCount(); i++) {
					if (((QTDWrapper) combQTD.getItemAt(i)).qtd.name.equals(qtdWrapper.qtd.name)) {
						combQTD.setSelectedIndex(i);
					}
				}

			}
		});
		
		btnExport.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ExpQTDDialog dialog = new ExpQTDDialog();
                dialog.setVisible(true);            
            }
        });
		
		btnImport.addActionListener(new ActionListener() {
        @Override
            public void actionPerformed(ActionEvent e) {
                ImpQTD imp = new ImpQTD();
                // Success is reported only when impExcel returns true; on false nothing is shown
                // here and the combo is not reloaded.
                if(imp.impExcel()) {
                    VCIOptionPane.showMessage(LogonApplication.frame,
                        "\u5bfc\u5165\u6210\u529f");
                }
            
            }
        });
		
		
		btnDelete.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if(rdBtm.isSelected() && selectedBtm == null){
                    JOptionPane.showMessageDialog(northPanel, "\u8bf7\u9009\u4e2d\u4e1a\u52a1\u7c7b\u578b\u521b\u5efa\u6a21\u677f", "\u65e0\u4e1a\u52a1\u7c7b\u578b", JOptionPane.ERROR_MESSAGE);
                    return;
                }else if(rdLinkType.isSelected() && selectedLinkType == null){
                    JOptionPane.showMessageDialog(northPanel, "\u8bf7\u9009\u4e2d\u94fe\u63a5\u7c7b\u578b\u521b\u5efa\u6a21\u677f", "\u65e0\u94fe\u63a5\u7c7b\u578b", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                //如果当前的下拉列表框中没有选中任何模板，则不让删除
                QTDWrapper qtdWrapper = (QTDWrapper) combQTD.getSelectedItem();
                if(qtdWrapper == null){
                    JOptionPane.showMessageDialog(northPanel, "\u8bf7\u9009\u62e9\u8981\u5220\u9664\u7684\u6a21\u677f", "\u6ca1\u6709\u9009\u4e2d\u6a21\u677f", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                //提示是否要删除模板
                int option = JOptionPane.showConfirmDialog(northPanel, "\u662f\u5426\u786e\u5b9a\u8981\u5220\u9664\u67e5\u8be2\u6a21\u677f", "\u786e\u8ba4\u5220\u9664", JOptionPane.YES_NO_OPTION);
                if(option != JOptionPane.YES_OPTION){
                    return;
                }
               
                String qtdName = qtdWrapper.qtd.name;
                // This local flag shadows the mode field, which delete leaves unchanged. A
                // VCIError keeps it false, so the failure message is shown.
                boolean flag = false;
                try {
                    flag = QTDClient.getService().deleteQTD(qtdName);
                } catch (VCIError e1) {
                    e1.printStackTrace();
                }
                if(flag){
                    JOptionPane.showMessageDialog(northPanel, "\u5220\u9664\u67e5\u8be2\u6a21\u677f\u6210\u529f", "\u5220\u9664\u6a21\u677f\u6210\u529f", JOptionPane.INFORMATION_MESSAGE);
                    // Only a successful delete reloads the combo, which removes the deleted
                    // template from the list.
                    initCombQTD();
                }else{
                    JOptionPane.showMessageDialog(northPanel, "\u5220\u9664\u67e5\u8be2\u6a21\u677f\u5931\u8d25", "\u5220\u9664\u6a21\u677f\u5931\u8d25", JOptionPane.ERROR_MESSAGE);
                }
            }
        });
		
		

		rdBtm.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {

				// The event's state is not checked, so this runs on both selection and deselection
				// of rdBtm. Each run swaps in btmTree and clears the link-type selection and the
				// name field; the mode flag and the combo are left as they are.
				cp_treePanel.removeAll();
				GridBagConstraints g = new GridBagConstraints();
				g.gridx = 0;
				g.gridy = 0;
				g.weightx = 1;
				g.weighty = 1;
				g.fill = GridBagConstraints.BOTH;
				cp_treePanel.add(btmTree, g);
				cp_treePanel.updateUI();
				selectedLinkType = null;
				tfName.setText("");
			}
		});

		rdLinkType.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				cp_treePanel.removeAll();
				GridBagConstraints g = new GridBagConstraints();
				g.gridx = 0;
				g.gridy = 0;
				g.weightx = 1;
				g.weighty = 1;
				g.fill = GridBagConstraints.BOTH;
				// Mirror of the rdBtm listener: it swaps in linkTypeTree and clears selectedBtm
				// instead.
				cp_treePanel.add(linkTypeTree, g);
				cp_treePanel.updateUI();
				selectedBtm = null;
				tfName.setText("");
			}
		});

		btmTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				DefaultMutableTreeNode selectedNode =
						(DefaultMutableTreeNode) btmTree.getLastSelectedPathComponent();
				if (selectedNode == null) {
					selectedBtm = null;
				}
				// Only a node holding a BtmItemWrapper counts as a business type. Other nodes and
				// an empty selection leave selectedBtm null, which empties the table and the combo
				// below.
				if (selectedNode != null && selectedNode.getUserObject() instanceof BtmItemWrapper) {
					selectedBtm = ((BtmItemWrapper) selectedNode.getUserObject()).btmItem;
				} else {
					//不是具体的业务对象
					selectedBtm = null;
				}

				//更改列表框的内容
				initBtmAttrTable();
				//清空下拉列表的选择
				initCombQTD();
				// The table is built before the combo reloads; the reload then fires the combo
				// listener, which rebuilds the table against the newly selected template.
				// setEnable reapplies the current mode, because changing nodes does not leave
				// create or modify mode.
				setEnable();
			}
		});
		linkTypeTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				DefaultMutableTreeNode selectedNode =
						(DefaultMutableTreeNode) linkTypeTree.getLastSelectedPathComponent();
				if (selectedNode == null) {
					selectedLinkType = null;
				}
				// Same rule for the link tree: only LinkTypeWrapper nodes set selectedLinkType.
				if (selectedNode != null && selectedNode.getUserObject() instanceof LinkTypeWrapper) {
					selectedLinkType = ((LinkTypeWrapper) selectedNode.getUserObject()).linkType;
				} else {
					//不是具体的链接类型
					selectedLinkType = null;
				}

				//更改列表框的内容
				initLinkTypeAttrTable();
				//清空下拉列表的选择
				initCombQTD();
				setEnable();
			}
		});

		btnOK.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (flag == 1) {
					//创建模板
					//首先检查名字是否合理
					if (!checkName()) {
						return;
					}
					//创建qtd,然后给出创建成功或者创建失败
					QTD qtd = new QTD();
					qtd.name = tfName.getText();
					// creator is a fixed string and createTime is empty. Whichever type is not
					// selected is sent as an empty name.
					qtd.creator = "tester";
					qtd.createTime = "";
					qtd.btmName = selectedBtm == null ? "" : selectedBtm.name;
					qtd.linkTypeName = selectedLinkType == null ? "" : selectedLinkType.name;

					//获取选择的属性列表
					List<String> abList = new ArrayList<String>();
					// Collects the names of ticked rows in row order. For example, with rows name,
					// code and owner and only code ticked, abNames becomes one entry, code.
					for (int i = 0; i < abTable.getRowCount(); i++) {
						if (((JCheckBox) abTable.getValueAt(i, 1)).isSelected()) {
							abList.add((String) abTable.getValueAt(i, 2));
						}
					}
					qtd.abNames = abList.toArray(new String[] {});

					boolean addFlag = false;
					try {
						addFlag = QTDClient.getService().addQTD(qtd);
					} catch (VCIError e1) {
						e1.printStackTrace();
					}
					// A VCIError leaves addFlag false, so it is reported the same way as a false
					// return.
					if (addFlag) {
						JOptionPane.showMessageDialog(cp_mainPanel, "\u589e\u52a0\u4e1a\u52a1\u7c7b\u578b\u67e5\u8be2\u6a21\u677f\u6210\u529f",
								"\u589e\u52a0\u6a21\u677f\u6210\u529f", JOptionPane.INFORMATION_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(cp_mainPanel, "\u589e\u52a0\u4e1a\u52a1\u7c7b\u578b\u67e5\u8be2\u6a21\u677f\u5931\u8d25",
								"\u589e\u52a0\u6a21\u677f\u5931\u8d25", JOptionPane.ERROR_MESSAGE);
					}
					// The mode resets whatever the outcome. updateInfo reloads the combo and the
					// table and locks the editing controls again.
					flag = 0;
					updateInfo();
					return;
				}

				if (flag == 2) {
					//先获取到要修改的qtd
					QTDWrapper qtdWrapper = (QTDWrapper) combQTD.getSelectedItem();
					if (qtdWrapper == null) {
						JOptionPane.showMessageDialog(cp_mainPanel, "\u8bf7\u9009\u62e9\u8981\u4fee\u6539\u7684\u6a21\u677f",
								"\u6ca1\u6709\u9009\u4e2d\u6a21\u677f", JOptionPane.WARNING_MESSAGE);
						return;
					}
					// The wrapper's QTD object is edited in place: only abNames changes, while the
					// name and type stay as loaded.
					QTD qtd = qtdWrapper.qtd;

					//更改属性
					List<String> abNameList = new ArrayList<String>();
					int count = abTable.getRowCount();

					for (int i = 0; i < count; i++) {
						if (((JCheckBox) abTable.getValueAt(i, 1)).isSelected()) {
							abNameList.add((String) abTable.getValueAt(i, 2));
						}
					}
					qtd.abNames = abNameList.toArray(new String[] {});
					//修改
					boolean modifyFlag = false;
					try {
						modifyFlag = QTDClient.getService().modifyQTD(qtd);
					} catch (VCIError e1) {
						e1.printStackTrace();
					}
					if (modifyFlag) {
						JOptionPane.showMessageDialog(cp_mainPanel, "\u4fee\u6539\u6a21\u677f\u6210\u529f", "\u4fee\u6539\u6210\u529f",
								JOptionPane.INFORMATION_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(cp_mainPanel, "\u4fee\u6539\u6a21\u677f\u5931\u8d25", "\u4fee\u6539\u5931\u8d25",
								JOptionPane.ERROR_MESSAGE);
					}
					//结束修改
					flag = 0;
					// updateInfo reloads the combo from the service, replacing the edited object
					// in the list with the stored version.
					updateInfo();
					return;
				}
			}
		});
		
		btnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				//结束创建或修改
				flag = 0;
				// Cancel discards unsaved ticks, because updateInfo rebuilds the table from the
				// stored template.
				updateInfo();
			}
		});

		combQTD.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				//根据当前选中的btm或者linktype,以及当前选择的qtd来初始化列表框属性
				if(rdBtm.isSelected()){
					initBtmAttrTable();
				}else if(rdLinkType.isSelected()){
					initLinkTypeAttrTable();
				}
			}
		});
	}

	/**
	 * 根据当前选择的BTM或链接类型去初始化下拉列表
	 */
	private void initCombQTD() {
		// Emptying first means each early return below leaves the combo empty. Adding the first
		// item to an empty default combo model also selects it, so after a reload the first
		// template is selected and the combo listener ticks its attributes.
		combQTD.removeAllItems();
		if (rdBtm.isSelected() && selectedBtm == null){
			return;
		}else if (rdLinkType.isSelected() && selectedLinkType == null){
			return;
		}
		QTD[] qtdArray = null;
		if(rdBtm.isSelected()){
			String btmName = selectedBtm.name;
			if(btmName == null || btmName.equals("")){
				return;
			}
			try {
				qtdArray = QTDClient.getService().getQTDSByBtmName(btmName);
			} catch (VCIError e) {
				e.printStackTrace();
				// After the warning, qtdArray is still null, so the check below returns with the
				// combo empty.
				JOptionPane.showMessageDialog(this, "\u83b7\u53d6\u6a21\u677f\u5b9a\u4e49\u5931\u8d25", "\u6ce8\u610f", JOptionPane.WARNING_MESSAGE);
			}
			if(qtdArray == null){
				return;
			}
			for(int i = 0; i < qtdArray.length; i++){
				combQTD.addItem(new QTDWrapper(qtdArray[i]));
			}
		}else if(rdLinkType.isSelected()){
			String linkTypeName = selectedLinkType.name;
			if(linkTypeName == null || linkTypeName.equals("")){
				return;
			}
			try {
				qtdArray = QTDClient.getService().getQTDSByLinkTypeName(linkTypeName);
			} catch (VCIError e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(this, "\u83b7\u53d6\u6a21\u677f\u5b9a\u4e49\u5931\u8d25", "\u6ce8\u610f", JOptionPane.WARNING_MESSAGE);
			}
			if(qtdArray == null){
				return;
			}
			for(int i = 0; i < qtdArray.length; i++){
				combQTD.addItem(new QTDWrapper(qtdArray[i]));
			}
		}
		
	}

	/**
	 * 根据当前选择的业务类型设置属性列表
	 */
	private void initBtmAttrTable() {
		// With no business type selected, the table is emptied and no lookup is made.
		if (selectedBtm == null) {
			tableModel.setRowCount(0);
			return;
		}
		List<String> selectedABS = null;
		//如果此时选中了combQTD则将当前qtd的属性也打勾
		QTDWrapper qtdWrapper = (QTDWrapper) combQTD.getSelectedItem();
		if (qtdWrapper != null) {
			selectedABS = Tool.arrayToList(qtdWrapper.qtd.abNames);
		}

		// Attribute names come from BtmProvider in the order it returns them, one row per name.
		List<String> abNameList = BtmProvider.getInstance().getAllAbNames(selectedBtm.name);
		int count = abNameList.size();

		tableModel.setRowCount(count);
		tableModel.setInitFlag(false);

		// Row i gets its index, a fresh JCheckBox ticked when the selected template lists that
		// name, and the name itself. For example, template abNames of code and attributes name and
		// code give two rows with only row 1 ticked.
		for (int i = 0; i < count; i++) {
			abTable.setValueAt(i, i, 0);
			abTable.setValueAt(new JCheckBox(), i, 1);
			if (selectedABS != null && selectedABS.contains(abNameList.get(i))) {
				((JCheckBox) abTable.getValueAt(i, 1)).setSelected(true);
			}
			abTable.setValueAt(abNameList.get(i), i, 2);
		}
		tableModel.setInitFlag(true);
	}

	private void initLinkTypeAttrTable() {
		if (selectedLinkType == null) {
			tableModel.setRowCount(0);
			return;
		}
		List<String> selectedABS = null;
		//如果此时选中了combQTD则将当前qtd的属性也打勾
		QTDWrapper qtdWrapper = (QTDWrapper) combQTD.getSelectedItem();
		if (qtdWrapper != null) {
			selectedABS = Tool.arrayToList(qtdWrapper.qtd.abNames);
		}

		
		// Link-type attribute names come from LinkTypeInterfaceImpl; the rows are then built the
		// same way as in initBtmAttrTable.
		String abNameList[] = new LinkTypeInterfaceImpl()
				.getDetailAttributesByLinkTypeName(selectedLinkType.name);

		int count = abNameList.length;

		tableModel.setRowCount(count);
		tableModel.setInitFlag(false);

		for (int i = 0; i < count; i++) {
			abTable.setValueAt(i, i, 0);
			abTable.setValueAt(new JCheckBox(), i, 1);
			if (selectedABS != null && selectedABS.contains(abNameList[i])) {
				((JCheckBox) abTable.getValueAt(i, 1)).setSelected(true);
			}
			abTable.setValueAt(abNameList[i], i, 2);
		}
		tableModel.setInitFlag(true);
	}

	/**
	 * 根据当前的操作设置控件的状态
	 */
	private void setEnable() {
		// Mode 0 is browse only: the table cannot be edited and OK and Cancel are off. Mode 1
		// clears and locks the combo and shows the name field. In mode 2 the combo stays enabled,
		// so another template can be picked while editing. Any other flag value leaves the
		// controls unchanged.
		if (flag == 0) {
			combQTD.setEnabled(true);

			qtdLab.setVisible(false);
			tfName.setVisible(false);

			abTable.setEnabled(false);

			btnOK.setEnabled(false);
			btnCancel.setEnabled(false);

		} else if (flag == 1) {

			// Clearing the selection fires the combo listener, which rebuilds the table with
			// nothing ticked for the new template.
			combQTD.setSelectedItem(null);
			combQTD.setEnabled(false);

			qtdLab.setVisible(true);
			tfName.setVisible(true);

			abTable.setEnabled(true);

			btnOK.setEnabled(true);
			btnCancel.setEnabled(true);

		} else if (flag == 2) {

			combQTD.setEnabled(true);

			qtdLab.setVisible(false);
			tfName.setVisible(false);

			abTable.setEnabled(true);

			btnOK.setEnabled(true);
			btnCancel.setEnabled(true);

		}
	}

	/**
	 * 检查名字是否合理
	 * @return
	 */
	private boolean checkName() {
		//检查名字
		if (tfName.getText().equals("")) {
			JOptionPane.showMessageDialog(this, "\u8bf7\u8f93\u5165\u6a21\u677f\u5b9a\u4e49\u540d", "\u6ce8\u610f", JOptionPane.WARNING_MESSAGE);
			return false;
		} else {
			// Empty input was rejected above, so the letters-only pattern means one or more ASCII
			// letters. Part passes; part1 and a name with a space fail. The text is not trimmed
			// first.
			String name = tfName.getText();
			//检查模板名字是否都为字母
			if (!name.matches("[a-zA-Z]*")) {
				JOptionPane.showMessageDialog(this, "\u6a21\u677f\u5b9a\u4e49\u540d\u53ea\u80fd\u4e3a\u82f1\u6587\u5b57\u6bcd","\u6ce8\u610f", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			// isExists is asked about the lowercased form, so Part and part are both looked up as
			// part.
			String qtdName = name.toLowerCase();
			try {
				if (QTDClient.getService().isExists(qtdName)) {
					JOptionPane.showMessageDialog(this, "\u8be5\u6a21\u677f\u5b9a\u4e49\u540d\u5df2\u7ecf\u88ab\u4f7f\u7528, \u8bf7\u66f4\u6362", "\u6ce8\u610f",JOptionPane.WARNING_MESSAGE);
					return false;
				}
			} catch (VCIError e) {
				// A service error rejects the name after showing a warning.
				e.printStackTrace();
				JOptionPane.showMessageDialog(this, "\u68c0\u67e5\u6a21\u677f\u5b9a\u4e49\u540d\u5931\u8d25", "\u6ce8\u610f", JOptionPane.WARNING_MESSAGE);
				return false;
			} catch (HeadlessException e) {
				e.printStackTrace();
				return true;
			}
		}
		return true;
	}
	
	/**
	 * Order matters here: the combo reloads first so the table is rebuilt against its new
	 * selection, and then setEnable applies the mode the caller has just set.
	 */
	private void updateInfo(){
		//更改在下拉列表中显示的模板
		initCombQTD();
		//根据此时选择的是实体还是链接去更改列表框中的属性
		if(rdBtm.isSelected()){
			initBtmAttrTable();
		}else if(rdLinkType.isSelected()){
			initLinkTypeAttrTable();
		}
		setEnable();
	}

}
