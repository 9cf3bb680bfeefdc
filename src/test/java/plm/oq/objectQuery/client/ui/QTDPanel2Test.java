/*
 * Exercises the panel that edits attribute selections (definitions) for business and link types,
 * driving it only through its private widgets on the event thread. Each test starts a fresh
 * client, then checks both the dialog messages collected by answer and the definitions the service
 * stores. The first test walks name validation, create, modify, cancel and delete for the part
 * type; the second saves a link-type definition, exports two definitions to a spreadsheet, alters
 * the sheet, deletes the originals and imports them back.
 */
package plm.oq.objectQuery.client.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static plm.oq.objectQuery.client.ui.Modal.answer;
import static plm.oq.objectQuery.client.ui.Modal.click;
import static plm.oq.objectQuery.client.ui.Modal.edt;
import static plm.oq.objectQuery.client.ui.Modal.field;
import static plm.oq.objectQuery.client.ui.Modal.file;
import static plm.oq.objectQuery.client.ui.Modal.option;
import static plm.oq.objectQuery.client.ui.Modal.path;
import static plm.oq.objectQuery.client.ui.Modal.tick;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;

import com.vci.base.ui.tree.CheckBoxTreeManager;

import plm.corba.qt.QTD;
import plm.corba.qt.QTDServiceOperations;
import plm.oq.objectQuery.client.QTDClient2;
import plm.oq.objectQuery.wrapper.QTDWrapper;

public class QTDPanel2Test {
	private QTDPanel2 panel;
	private QTDServiceOperations service;

	@Before
	public void start() throws Exception {
		edt(() -> {
			try {
				// The client builds Swing components, so it is started on the event thread; its
				// checked failure is rethrown unchecked because a Runnable cannot throw it.
				panel = (QTDPanel2) new QTDClient2().start();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		service = QTDClient2.getService();
	}

	/**
	 * Linear lookup by exact name; null when absent, which the delete assertion relies on.
	 */
	private QTD find(QTD[] qtds, String name) {
		for (QTD qtd : qtds)
			if (qtd.name.equals(name))
				return qtd;
		return null;
	}

	/** Creates a definition for the selected type with the named attributes checked. */
	private List<String> create(String name, String... attributes) throws Exception {
		// The single OK answer covers the one message box the save shows, success or validation
		// error; create("") yields the empty-name warning this way.
		return answer(() -> {
			((JButton) field(panel, "btnCreate")).doClick();
			((JTextField) field(panel, "tfName")).setText(name);
			check(attributes);
			((JButton) field(panel, "btnOK")).doClick();
		}, option(JOptionPane.OK_OPTION));
	}

	private void check(String... attributes) {
		// Column 2 is matched against the names and column 1 is ticked with a synthetic mouse
		// press and release.
		JTable table = field(panel, "abTable");
		for (int i = 0; i < table.getRowCount(); i++)
			if (Arrays.asList(attributes).contains(table.getValueAt(i, 2)))
				tick(table, i, 1);
	}

	private void choose(String name) throws Exception {
		JComboBox<?> comb = field(panel, "combQTD");
		edt(() -> {
			// Selects the last item whose wrapped definition has the name; a name not in the combo
			// leaves the selection as it was.
			for (int i = 0; i < comb.getItemCount(); i++)
				if (((QTDWrapper) comb.getItemAt(i)).qtd.name.equals(name))
					comb.setSelectedIndex(i);
		});
	}

	@Test
	public void createModifyCancelAndDeleteADefinitionOfABusinessType() throws Exception {
		JTextField locate = field(panel, "textField");
		// The unknown type raises one message box and part is located without one, so a single
		// answer suffices and the list holds one entry.
		List<String> said = answer(() -> {
			locate.setText("nosuch");
			locate.postActionEvent();
			locate.setText("part");
			locate.postActionEvent();
		}, option(JOptionPane.OK_OPTION));
		assertEquals(Arrays.asList("{ nosuch }业务类型不存在"), said);

		// A rejected name leaves the create form open, so the next steps retry other names on the
		// same form by clicking OK again.
		assertTrue(create("").get(0).contains("请输入模板定义名"));
		edt(() -> ((JTextField) field(panel, "tfName")).setText("abc1"));
		// abc1 fails because of its digit and PartQuery because it is in use; each rejection still
		// keeps the form open.
		assertEquals("模板定义名只能为英文字母", answer(() -> click(panel, "确定"), option(JOptionPane.OK_OPTION)).get(0));
		edt(() -> ((JTextField) field(panel, "tfName")).setText("PartQuery"));
		assertTrue(answer(() -> click(panel, "确定"), option(JOptionPane.OK_OPTION)).get(0).contains("已经被使用"));
		edt(() -> ((JTextField) field(panel, "tfName")).setText("mydef"));
		assertEquals("增加业务类型查询模板成功", answer(() -> {
			check("id", "name");
			click(panel, "确定");
		}, option(JOptionPane.OK_OPTION)).get(0));
		// Reading back through the service checks that the save reached it, not only the panel.
		QTD saved = find(service.getQTDSByBtmName("part"), "mydef");
		assertArrayEquals(new String[] { "id", "name" }, saved.abNames);

		// Modify followed by cancel must leave the combo on the definition it started from.
		choose("partquery");
		edt(() -> click(panel, "修改"));
		assertEquals("partquery", ((QTDWrapper) ((JComboBox<?>) field(panel, "combQTD")).getSelectedItem()).qtd.name);
		edt(() -> click(panel, "取消"));
		choose("mydef");
		// Modify keeps id and name and adds quantity, so the stored list grows from two names to
		// three.
		answer(() -> {
			click(panel, "修改");
			check("quantity");
			click(panel, "确定");
		}, option(JOptionPane.OK_OPTION));
		assertArrayEquals(new String[] { "id", "name", "quantity" }, find(service.getQTDSByBtmName("part"), "mydef").abNames);

		// Create enables OK, and cancel disables it and hides the name field, undoing the edit
		// mode create entered.
		JButton ok = field(panel, "btnOK");
		edt(() -> click(panel, "创建"));
		assertTrue(ok.isEnabled());
		edt(() -> click(panel, "取消"));
		assertFalse(ok.isEnabled());
		assertFalse(((JTextField) field(panel, "tfName")).isVisible());

		choose("mydef");
		// Delete asks for confirmation first, so YES answers that question and the success message
		// is the second entry.
		said = answer(() -> click(panel, "删除"), option(JOptionPane.YES_OPTION), option(JOptionPane.OK_OPTION));
		assertEquals("删除查询模板成功", said.get(1));
		assertEquals(null, find(service.getQTDSByBtmName("part"), "mydef"));
	}

	@Test
	public void exportAndImportDefinitionsOfBothSides() throws Exception {
		// Read through the class, so linkTypeTree is a static field.
		JTree linkTree = field(QTDPanel2.class, "linkTypeTree");
		edt(() -> {
			((JRadioButton) field(panel, "rdLinkType")).setSelected(true);
			linkTree.setSelectionPath(path(linkTree, "MBOM"));
		});
		assertEquals("增加业务类型查询模板成功", create("mbomdef", "f_oid", "quantity").get(0));
		QTD linkDef = find(service.getQTDSByLinkTypeName("MBOM"), "mbomdef");
		assertEquals("", linkDef.btmName);
		assertArrayEquals(new String[] { "f_oid", "quantity" }, linkDef.abNames);

		File xls = new File(Files.createTempDirectory("qtd").toFile(), "defs.xls");
		// The export dialog shows a checkbox tree; its CheckBoxTreeManager is found among the
		// tree's mouse listeners and two entries are added to the manager's selection model, not
		// the tree's. file(xls) then answers the save chooser.
		List<String> said = answer(() -> click(panel, "导出"), w -> {
			JTree tree = Modal.find(w, JTree.class, t -> true);
			CheckBoxTreeManager manager = (CheckBoxTreeManager) Arrays.stream(tree.getMouseListeners())
					.filter(l -> l instanceof CheckBoxTreeManager).findFirst().get();
			manager.getSelectionModel().addSelectionPath(path(tree, "productquery"));
			manager.getSelectionModel().addSelectionPath(path(tree, "MBOM"));
			click(w, "确定");
		}, file(xls), option(JOptionPane.OK_OPTION));
		assertEquals(Arrays.asList("导出成功"), said);

		// a blank row inside the sheet and a cleared cell are skipped
		try (HSSFWorkbook book = new HSSFWorkbook(Files.newInputStream(xls.toPath()))) {
			HSSFSheet sheet = book.getSheetAt(0);
			// Rows 1 to last move to 2 to last+1, so the first data row is now row 2 and its cell
			// 4 is the one cleared.
			sheet.shiftRows(1, sheet.getLastRowNum(), 1);
			sheet.removeRow(sheet.getRow(1));
			sheet.getRow(2).removeCell(sheet.getRow(2).getCell(4));
			book.write(xls);
		}
		// Both originals are deleted so the import must recreate them.
		service.deleteQTD("productquery");
		service.deleteQTD("mbomdef");
		said = answer(() -> click(panel, "导入"), file(xls), option(JOptionPane.OK_OPTION));
		assertEquals(Arrays.asList("导入成功"), said);
		// productquery comes back with all three attributes after the sheet changes, and the link
		// definition comes back unchanged.
		assertArrayEquals(new String[] { "id", "name", "code" }, find(service.getQTDSByBtmName("product"), "productquery").abNames);
		assertArrayEquals(new String[] { "f_oid", "quantity" }, find(service.getQTDSByLinkTypeName("MBOM"), "mbomdef").abNames);
	}
}
