/*
 * Tests the query template panel for business types by driving its widgets and answering its
 * dialogs through Modal. Setup starts a client, clears the template table selection and locates
 * part, checking the messages for an empty and an unknown type name. Tests then build conditions
 * by double-clicking attributes, save templates under names, reload them by selecting table rows,
 * and compare the panel, the stored template text parsed with Tool and the objects the service
 * finds. The static answer builders condition, saveAs and doubleClick are also used by the link
 * panel test.
 */
package plm.oq.objectQuery.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static plm.oq.objectQuery.client.ui.Modal.answer;
import static plm.oq.objectQuery.client.ui.Modal.click;
import static plm.oq.objectQuery.client.ui.Modal.edt;
import static plm.oq.objectQuery.client.ui.Modal.field;
import static plm.oq.objectQuery.client.ui.Modal.file;
import static plm.oq.objectQuery.client.ui.Modal.find;
import static plm.oq.objectQuery.client.ui.Modal.option;
import static plm.oq.objectQuery.client.ui.Modal.path;
import static plm.oq.objectQuery.client.ui.Modal.tick;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Before;
import org.junit.Test;

import com.vci.base.ui.tree.CheckBoxTreeManager;

import plm.corba.qt.QTServiceOperations;
import plm.corba.qt.QTWrapper;
import plm.oq.objectQuery.client.QTClient2;
import plm.oq.objectQuery.common.ConditionItem;
import plm.oq.objectQuery.common.QueryTemplate;
import plm.oq.objectQuery.common.Tool;
import plm.oq.objectQuery.wrapper.QTWrapper_;

public class QTPanel2Test {
	/**
	 * Shared answers: each consumes one dialog, so a test lists one per expected box, in order.
	 */
	private static final Consumer<Window> OK = option(JOptionPane.OK_OPTION);
	private static final Consumer<Window> YES = option(JOptionPane.YES_OPTION);
	private QTPanel2 panel;
	private ConditionPanel conditions;
	private QTServiceOperations service;

	@Before
	public void start() throws Exception {
		edt(() -> {
			try {
				panel = (QTPanel2) new QTClient2().start();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		conditions = field(panel, "cpm_centerPanel");
		service = QTClient2.getService();
		JTextField locate = field(panel, "textField");
		edt(() -> ((JTable) field(panel, "qtTable")).clearSelection());
		// The empty text and the unknown name each raise one box, hence two OK answers; both the
		// locate button and the Enter key are exercised.
		List<String> said = answer(() -> {
			locate.setText("");
			click(panel, "定位");
			locate.setText("nosuch");
			locate.postActionEvent();
			locate.setText("part");
			click(panel, "定位");
		}, OK, OK);
		assertEquals(Arrays.asList("请输入业务类型", "{ nosuch }业务类型不存在"), said);
	}

	/** Answers a ConditionDialog with an operator and a value. */
	static Consumer<Window> condition(String operator, String value) {
		// The operator goes into the dialog's first combo box and the value into its first text
		// field, in component order.
		return w -> {
			find(w, JComboBox.class, c -> true).setSelectedItem(operator);
			find(w, JTextField.class, t -> true).setText(value);
			click(w, "确定");
		};
	}

	static Consumer<Window> saveAs(String name) {
		return w -> {
			find(w, JTextField.class, t -> true).setText(name);
			click(w, "确定");
		};
	}

	/**
	 * A clicked event with click count 2 at (1, 1) is dispatched straight to the list; the value
	 * selected just before decides which attribute it acts on.
	 */
	static void doubleClick(JList<String> list, String value) {
		list.setSelectedValue(value, true);
		list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
	}

	private void selectRow(String qtName) throws Exception {
		JTable table = field(panel, "qtTable");
		edt(() -> {
			// Column 1 holds the template wrapper; the tree assertions after each call rely on
			// this row selection loading the template.
			for (int i = 0; i < table.getRowCount(); i++)
				if (((QTWrapper_) table.getValueAt(i, 1)).qtWrapper.qtName.equals(qtName))
					table.setRowSelectionInterval(i, i);
		});
	}

	private QueryTemplate saved(String name) throws Exception {
		// Parses the stored text back into a template, so assertions check what the service holds
		// rather than the widgets.
		QTWrapper wrapper = service.getQT(name);
		return Tool.getQTByQTText(name, wrapper.qtText);
	}

	@Test
	public void saveOrdinaryAndSeniorTemplatesAndShowThemAgain() throws Exception {
		JList<String> attrs = field(conditions, "attrList");
		// Each double-click opens a condition dialog, answered in turn with quantity >= 2 and name
		// 包含 e; save then asks for a name and shows a success box.
		List<String> said = answer(() -> {
			doubleClick(attrs, "quantity");
			doubleClick(attrs, "name");
			click(panel, "保存");
		}, condition(">=", "2"), condition("包含", "e"), saveAs("qtOrdinary"), OK);
		assertEquals(Arrays.asList("保存查询模板成功"), said);
		QTWrapper wrapper = service.getQT("qtOrdinary");
		assertEquals("part", wrapper.btmName);
		// An ordinary template stores level flag 0 and empty UI text, unlike the senior one below
		// with flag 1 and text containing or.
		assertEquals(0, wrapper.levelFlag);
		assertEquals("", wrapper.qtUIText);
		assertEquals(2, service.findBTMObjects("qtOrdinary", wrapper.qtText).length);

		JTree tree = field(conditions, "conditionTree");
		// Emptying the tree first proves that selecting the row rebuilds the conditions from the
		// saved template.
		edt(() -> ((DefaultMutableTreeNode) tree.getModel().getRoot()).removeAllChildren());
		selectRow("qtOrdinary");
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		assertEquals(2, root.getChildCount());
		assertEquals("quantity >= 2", root.getChildAt(0).toString());
		assertEquals("name 包含 e", root.getChildAt(1).toString());

		JTree btmTree = field(QTPanel2.class, "btmTree");
		// Switching to product and back to part before advanced mode; or then adds a group, and
		// row 1, that group, is selected so the next conditions go under it.
		edt(() -> {
			btmTree.setSelectionPath(path(btmTree, "product"));
			btmTree.setSelectionPath(path(btmTree, "part"));
			click(conditions, "高级");
			click(conditions, "or");
			tree.setSelectionPath(tree.getPathForRow(1));
		});
		answer(() -> {
			doubleClick(attrs, "id");
			// id is added twice with P-001 and P-003, so the or group holds two conditions and the
			// search finds two objects.
			doubleClick(attrs, "id");
			click(panel, "保存");
		}, condition("=", "P-001"), condition("=", "P-003"), saveAs("qtSenior"), OK);
		wrapper = service.getQT("qtSenior");
		assertEquals(1, wrapper.levelFlag);
		assertTrue(wrapper.qtUIText.contains("or"));
		assertEquals(2, service.findBTMObjects("qtSenior", wrapper.qtText).length);
		selectRow("qtSenior");
		DefaultMutableTreeNode group = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) tree.getModel().getRoot()).getChildAt(0);
		assertEquals("or", group.toString());
		// The second child shows the group keeps its conditions in the order they were added.
		assertEquals("id = P-003", group.getChildAt(1).toString());
		assertEquals(1, conditions.getRadioFlag());
	}

	@Test
	public void referenceTemplateValueAndOverwrite() throws Exception {
		JList<String> attrs = field(conditions, "attrList");
		// Switches the operator to in and opens the template chooser, whose nested dialog the
		// selector answers before this one is confirmed.
		Consumer<Window> reference = w -> {
			find(w, JComboBox.class, c -> true).setSelectedItem("in");
			click(w, "选择查询模板");
			click(w, "确定");
		};
		// Picks productTreeQueryTemplate and its oid column as what the in condition compares
		// against.
		Consumer<Window> selector = w -> {
			JList<?> qts = find(w, JList.class, l -> true);
			for (int i = 0; i < qts.getModel().getSize(); i++)
				if (qts.getModel().getElementAt(i).toString().equals("productTreeQueryTemplate"))
					qts.setSelectedIndex(i);
			find(w, JComboBox.class, c -> true).setSelectedItem("oid");
			click(w, "确定");
		};
		answer(() -> {
			doubleClick(attrs, "ownproduct");
			click(panel, "保存");
		}, reference, selector, saveAs("qtRef"), OK);
		QueryTemplate qt = saved("qtRef");
		// The single condition is the root item, and its value is a nested template rather than a
		// literal.
		ConditionItem leaf = qt.getCondition().getCIMap().get(qt.getCondition().getRootCIName());
		QueryTemplate nested = leaf.getLeafInfo().getValue().getQueryTemplate();
		assertEquals("productTreeQueryTemplate", nested.getId());
		assertEquals(Arrays.asList("oid"), nested.getClauseList());
		assertEquals(2, service.findBTMObjects("qtRef", service.getQT("qtRef").qtText).length);

		// Saving under an existing name asks to overwrite; answering NO ends the save with only
		// that question.
		List<String> said = answer(() -> click(panel, "保存"), saveAs("qtRef"), option(JOptionPane.NO_OPTION));
		assertEquals(Arrays.asList("该查询模板名已经存在,是否覆盖？"), said);
		// One name dialog is answered twice: the empty name raises a warning taking the first OK,
		// then qtRef raises the overwrite question (YES) and the success box (OK).
		said = answer(() -> click(panel, "保存"), w -> {
			saveAs("").accept(w);
			saveAs("qtRef").accept(w);
		}, OK, YES, OK);
		assertEquals(Arrays.asList("请输入查询模板名", "该查询模板名已经存在,是否覆盖？", "保存查询模板成功"), said);

		selectRow("qtRef");
		// The order dialog adds one row and sets its mode in column 1; saving again must store
		// that mode as DESC.
		answer(() -> click(panel, "设置排序"), w -> {
			click(w, "添加");
			find(w, JTable.class, t -> true).setValueAt("\u964d\u5e8f", 0, 1);
			click(w, "确定");
		});
		assertEquals("id;降序;1", ((JComboBox<?>) field(panel, "orderInfoComb")).getItemAt(0));
		answer(() -> click(panel, "保存"), saveAs("qtRef"), YES, OK);
		assertEquals("DESC", saved("qtRef").getOrderInfoList().get(0).getOrderMode());
	}

	@Test
	public void exportDeleteAndImportTemplates() throws Exception {
		JList<String> attrs = field(conditions, "attrList");
		answer(() -> {
			doubleClick(attrs, "releasedate");
			click(panel, "保存");
		}, w -> {
			// This dialog takes its value in the text field inside a Chooser instead of a plain
			// text field.
			find(w, JComboBox.class, c -> true).setSelectedItem(">=");
			((JTextField) find(w, Chooser.class, c -> true).getComponents()[0]).setText("2025-01-01");
			click(w, "确定");
		}, saveAs("qtDate"), OK);
		String text = service.getQT("qtDate").qtText;
		assertEquals(2, service.findBTMObjects("qtDate", text).length);
		assertEquals(Arrays.asList("更新成功"), answer(() -> click(panel, "更新数据库结构"), OK));
		// the update reloads the type tree, which drops its selection: locate the type again
		JTree btmTree = field(QTPanel2.class, "btmTree");
		edt(() -> btmTree.setSelectionPath(path(btmTree, "part")));

		// Confirming with nothing checked gives a warning, after which the export dialog is
		// closed.
		assertEquals(Arrays.asList("请选择要导出的模板定义！"), answer(() -> click(panel, "导出"), w -> {
			click(w, "确定");
			click(w, "关闭");
		}, OK));
		File xls = new File(Files.createTempDirectory("qt").toFile(), "qts.xls");
		// The first confirm opens a chooser that is cancelled, the second opens one that file(xls)
		// answers, and the last OK takes the success box.
		assertEquals(Arrays.asList("导出成功"), answer(() -> click(panel, "导出"), w -> {
			JTree tree = find(w, JTree.class, t -> true);
			CheckBoxTreeManager manager = (CheckBoxTreeManager) Arrays.stream(tree.getMouseListeners())
					.filter(l -> l instanceof CheckBoxTreeManager).findFirst().get();
			manager.getSelectionModel().addSelectionPath(path(tree, "qtDate"));
			click(w, "确定");
			click(w, "确定");
		}, chooser -> find(chooser, JFileChooser.class, c -> true).cancelSelection(), file(xls), OK));
		// Besides the sheet, the template text is written to a file named after the template in a
		// clob_files folder beside it.
		assertTrue(new File(xls.getParentFile(), "clob_files/qtDatetext").isFile());

		JTable table = field(panel, "qtTable");
		List<String> said = answer(() -> {
			// Column 0 holds the check box that marks rows for deletion.
			for (int i = 0; i < table.getRowCount(); i++)
				if (((QTWrapper_) table.getValueAt(i, 1)).qtWrapper.qtName.equals("qtDate"))
					tick(table, i, 0);
			click(panel, "删除");
		}, YES, OK);
		assertEquals("删除查询模板成功", said.get(1));
		assertFalse(service.isExists("qtDate"));

		assertEquals(Arrays.asList("导入成功"), answer(() -> click(panel, "导入"), file(xls), OK));
		// The reimported text must equal the text saved before export.
		assertEquals(text, service.getQT("qtDate").qtText);
	}
}
