/*
 * Tests the link-type query template panel in one pass: locate EBOM, save a template with a level,
 * a target business type and an f_oid condition, save a second one for all types in the opposite
 * direction, reload the first from the table and delete both. Each step is checked against the
 * panel's widgets and against the template text the service stores and Tool parses.
 */
package plm.oq.objectQuery.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static plm.oq.objectQuery.client.ui.Modal.answer;
import static plm.oq.objectQuery.client.ui.Modal.click;
import static plm.oq.objectQuery.client.ui.Modal.edt;
import static plm.oq.objectQuery.client.ui.Modal.field;
import static plm.oq.objectQuery.client.ui.Modal.option;
import static plm.oq.objectQuery.client.ui.Modal.tick;
import static plm.oq.objectQuery.client.ui.QTPanel2Test.condition;
import static plm.oq.objectQuery.client.ui.QTPanel2Test.doubleClick;
import static plm.oq.objectQuery.client.ui.QTPanel2Test.saveAs;

import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

import plm.bs.bom.common.LinkObject;
import plm.corba.qt.QTServiceOperations;
import plm.corba.qt.QTWrapper;
import plm.oq.objectQuery.client.QTClientForLink2;
import plm.oq.objectQuery.common.QueryTemplate;
import plm.oq.objectQuery.common.Tool;
import plm.oq.objectQuery.wrapper.QTWrapper_;

public class QTPanelForLinkTest {

	@Test
	public void saveShowAndDeleteLinkTemplates() throws Exception {
		// The one-element array lets the event-thread lambda hand the panel back, since a lambda
		// cannot assign a local variable.
		QTPanelForLink[] panels = new QTPanelForLink[1];
		edt(() -> {
			try {
				panels[0] = (QTPanelForLink) new QTClientForLink2().start();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		QTPanelForLink panel = panels[0];
		QTServiceOperations service = QTClientForLink2.getService();
		JTextField locate = field(panel, "textField");
		// The locate button on an unknown name gives one box; Enter on EBOM locates it without
		// one.
		assertEquals(Arrays.asList("{ nosuch }链接类型不存在"), answer(() -> {
			locate.setText("nosuch");
			click(panel, "定位");
			locate.setText("EBOM");
			locate.postActionEvent();
		}, option(JOptionPane.OK_OPTION)));

		ConditionPanel conditions = field(panel, "conditionPanel");
		JList<String> attrs = field(conditions, "attrList");
		JTextField level = field(panel, "tfLevel");
		answer(() -> {
			doubleClick(attrs, "f_oid");
			level.setText("2");
			((JComboBox<?>) field(panel, "combBtm")).setSelectedItem("part");
			click(panel, "保存");
		}, condition("=", "E120EECE-733D-F0CE-0465-9DB3BBC7086B"), saveAs("linkQt"), option(JOptionPane.OK_OPTION));
		// The stored btmName holds the link type, while the parsed text records link type, target
		// type, direction and level separately.
		QTWrapper wrapper = service.getQT("linkQt");
		assertEquals("EBOM", wrapper.btmName);
		QueryTemplate qt = Tool.getQTByQTText("linkQt", wrapper.qtText);
		assertEquals("link", qt.getType());
		assertEquals("EBOM", qt.getLinkType());
		assertEquals("part", qt.getBtmType());
		assertEquals("positive", qt.getDirection());
		assertEquals(2, qt.getLevel());
		assertEquals("f_oid", qt.getCondition().getCIMap().get(qt.getCondition().getRootCIName()).getLeafInfo().getClause());
		LinkObject[] links = service.findLTObjects("linkQt", wrapper.qtText);
		// The f_oid condition with level 2 must find three links.
		assertEquals(3, links.length);

		answer(() -> {
			click(panel, "所有类型");
			click(panel, "反向");
			level.setText("1");
			click(panel, "保存");
		}, saveAs("linkQtAll"), option(JOptionPane.OK_OPTION));
		// All types and the opposite direction are stored as * and opposite.
		assertTrue(panel.isAllType());
		qt = Tool.getQTByQTText("linkQtAll", service.getQT("linkQtAll").qtText);
		assertEquals("*", qt.getBtmType());
		assertEquals("opposite", qt.getDirection());

		JTable table = field(panel, "qtTable");
		edt(() -> {
			for (int i = 0; i < table.getRowCount(); i++)
				if (((QTWrapper_) table.getValueAt(i, 1)).qtWrapper.qtName.equals("linkQt"))
					table.setRowSelectionInterval(i, i);
		});
		// Selecting the first template's row restores its settings, clearing the all-types flag
		// left by the second save.
		assertFalse(panel.isAllType());
		assertEquals("2", level.getText());
		assertTrue(((JRadioButton) field(panel, "rdPositive")).isSelected());
		assertEquals("part", ((JComboBox<?>) field(panel, "combBtm")).getSelectedItem());

		// Both templates are ticked and deleted with one confirmation, leaving one row in the
		// table.
		answer(() -> {
			for (int i = 0; i < table.getRowCount(); i++)
				if (((QTWrapper_) table.getValueAt(i, 1)).qtWrapper.qtName.startsWith("linkQt"))
					tick(table, i, 0);
			click(panel, "删除");
		}, option(JOptionPane.YES_OPTION), option(JOptionPane.OK_OPTION));
		assertFalse(service.isExists("linkQt"));
		assertFalse(service.isExists("linkQtAll"));
		assertEquals(1, table.getRowCount());
	}
}
