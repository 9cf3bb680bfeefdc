/*
 * Drives the template export and import wizards end to end in Swing, against the query template
 * and definition services. roundTrip saves a template and its definition, exports them with the
 * export wizard into a temporary folder and then deletes both. It imports the written model file
 * with one import wizard and checks that the template text and the definition come back. It then
 * imports the same file with a second wizard and checks that the template is refused and the
 * definition is not doubled. Dialogs are built and disposed through edt, and each click that may
 * raise a dialog runs inside answer, whose returned list must be empty.
 */
package plm.oq.objectQuery.client.ui.qtimport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static plm.oq.objectQuery.client.ui.Modal.answer;
import static plm.oq.objectQuery.client.ui.Modal.click;
import static plm.oq.objectQuery.client.ui.Modal.edt;
import static plm.oq.objectQuery.client.ui.Modal.field;
import static plm.oq.objectQuery.client.ui.Modal.file;
import static plm.oq.objectQuery.client.ui.Modal.path;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

import com.vci.base.ui.tree.CheckBoxTreeManager;

import plm.corba.qt.QTD;
import plm.corba.qt.QTWrapper;
import plm.oq.objectQuery.client.QTClient;
import plm.oq.objectQuery.client.QTDClient;
import plm.oq.objectQuery.client.ui.export.QTExpQTStep1Panel;
import plm.oq.objectQuery.client.ui.export.QTExportQTNode;
import plm.oq.objectQuery.client.ui.linkqtexport.LinkQTExpQTStep1Panel;
import plm.oq.objectQuery.client.ui.linkqtimport.LinkQTImpQTStep1Panel;
import plm.oq.objectQuery.common.QueryTemplate;
import plm.oq.objectQuery.common.Tool;
import plm.portal.UI.dialog.VCIGuideDialog;
import plm.portal.UI.dialog.VCIGuideStepPanel;

public class WizardTest {

	private static VCIGuideDialog start(VCIGuideStepPanel first) throws Exception {
		// A one-element array carries the dialog out of the lambda run by edt, since the lambda
		// cannot assign a local variable.
		VCIGuideDialog[] dialog = new VCIGuideDialog[1];
		edt(() -> dialog[0] = new VCIGuideDialog(null, first));
		return dialog[0];
	}

	/**
	 * A btm template names typeName as business type, with an empty link type; any other type,
	 * "link" in the tests, gets business type "*" and link type typeName. For save("wizQt", "btm",
	 * "Document", "wizdef") the definition gets btmName "Document" and linkTypeName "". Both
	 * service calls must return true. The QTDServiceImpl shown here returns false from addQTD when
	 * a definition of that name, in any case, already exists.
	 */
	private static void save(String qtName, String type, String typeName, String qtdName) throws Exception {
		QueryTemplate qt = new QueryTemplate();
		qt.setType(type);
		qt.setBtmType(type.equals("btm") ? typeName : "*");
		qt.setLinkType(type.equals("btm") ? "" : typeName);
		qt.setClauseList(new ArrayList<String>(Collections.singletonList("*")));
		QTWrapper wrapper = new QTWrapper();
		wrapper.qtName = qtName;
		wrapper.btmName = typeName;
		wrapper.creator = "tester";
		// The stored text is the template as Tool writes it, the form that roundTrip compares
		// after import.
		wrapper.qtText = Tool.getQTTextByQT(qt);
		assertTrue(QTClient.getService().saveQT(wrapper));
		QTD qtd = new QTD();
		qtd.name = qtdName;
		qtd.btmName = type.equals("btm") ? typeName : "";
		qtd.linkTypeName = type.equals("btm") ? "" : typeName;
		qtd.abNames = new String[] { "id", "name" };
		assertTrue(QTDClient.getService().addQTD(qtd));
	}

	/** Exports templates with the wizard; returns the model file written. */
	private static File export(VCIGuideStepPanel first, String extension, String... qtNames) throws Exception {
		// A fresh temporary folder per export, so the checks below see only this run's files:
		// exactly one model file with the extension and one .log file.
		File dir = Files.createTempDirectory("wizard").toFile();
		VCIGuideDialog dialog = start(first);
		JTree tree = field(first, "exportTree");
		List<String> said = answer(() -> {
			// Clicked inside answer, so any file chooser it opens is answered with dir.
			click(first, "...");
			for (String qtName : qtNames) {
				// Checks each node in the tree's check box model as a click on its box would, with
				// no mouse event. The cast takes the tree's last mouse listener, so the
				// CheckBoxTreeManager must have been added after any other listener.
				TreePath path = path(tree, qtName);
				tree.setSelectionPath(path);
				((CheckBoxTreeManager) tree.getMouseListeners()[tree.getMouseListeners().length - 1]).getSelectionModel().addSelectionPath(path);
			}
			click(dialog, "导出");
		}, file(dir));
		assertEquals(Collections.emptyList(), said);
		// Disposed on the event thread before the folder is listed.
		edt(dialog::dispose);
		File[] files = dir.listFiles((d, name) -> name.endsWith(extension));
		assertEquals(1, files.length);
		assertEquals(1, dir.listFiles((d, name) -> name.endsWith(".log")).length);
		return files[0];
	}

	/** Imports the file with the wizard; returns the status message of the template's node. */
	private static String importFile(VCIGuideStepPanel first, File model, String qtName) throws Exception {
		VCIGuideDialog dialog = start(first);
		String[] message = new String[1];
		List<String> said = answer(() -> {
			// Loading the model file fills importTree, so the tree is read only after this click.
			click(first, "...");
			JTree tree = field(first, "importTree");
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
			// Preorder walk over every node. If several nodes carry qtName, the last one's message
			// is kept; if none does, the result stays null.
			for (Enumeration<?> e = root.preorderEnumeration(); e.hasMoreElements();) {
				Object obj = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
				if (obj instanceof QTExportQTNode && ((QTExportQTNode) obj).getBean().qtName.equals(qtName))
					message[0] = ((QTExportQTNode) obj).getMessage();
			}
			// The message is read before this import click, so it is the status shown for the
			// loaded file, not the outcome of the import.
			click(dialog, "导入");
		}, file(model));
		assertEquals(Collections.emptyList(), said);
		edt(dialog::dispose);
		return message[0];
	}

	/**
	 * importStep and importAgain get one panel each, since each import starts a new dialog on its
	 * first step.
	 */
	private static void roundTrip(VCIGuideStepPanel exportStep, VCIGuideStepPanel importStep, VCIGuideStepPanel importAgain,
			String qtName, String type, String typeName, String qtdName, String extension, String... others) throws Exception {
		save(qtName, type, typeName, qtdName);
		// The text saved before export is compared with the imported template to show that the
		// round trip keeps it.
		String text = QTClient.getService().getQT(qtName).qtText;
		List<String> names = new ArrayList<String>(Arrays.asList(others));
		// The template under test goes last, after any others exported with it.
		names.add(qtName);
		File model = export(exportStep, extension, names.toArray(new String[0]));
		// Deleting the template and its definition makes the first import see them as absent.
		QTClient.getService().deleteQTS(new String[] { qtName });
		QTDClient.getService().deleteQTD(qtdName);

		// First import: the node must show the absent-and-importable status. The template text,
		// the single definition and its attribute names id and name must then come back.
		assertEquals("【查询模板不存在，可导入】", importFile(importStep, model, qtName));
		assertEquals(text, QTClient.getService().getQT(qtName).qtText);
		QTD[] qtds = type.equals("btm") ? QTDClient.getService().getQTDSByBtmName(typeName)
				: QTDClient.getService().getQTDSByLinkTypeName(typeName);
		assertEquals(1, qtds.length);
		assertEquals(qtdName, qtds[0].name);
		assertArrayEquals(new String[] { "id", "name" }, qtds[0].abNames);

		// Second import of the same file: the node must show the already-exists status, and the
		// definition count must stay at one.
		assertEquals("【查询模板已存在，不导入】", importFile(importAgain, model, qtName));
		assertEquals(1, (type.equals("btm") ? QTDClient.getService().getQTDSByBtmName(typeName)
				: QTDClient.getService().getQTDSByLinkTypeName(typeName)).length);
	}

	/** A second type's template goes along, so the QTD sheet holds rows of two types. */
	@Test
	public void businessTypeTemplateAndDefinitionGoThroughTheXlsModelFile() throws Exception {
		// Export, import and repeat import each get their own panel; the model file must end in
		// .xls.
		roundTrip(new QTExpQTStep1Panel(), new QTImpQTStep1Panel(), new QTImpQTStep1Panel(), "wizQt", "btm", "Document", "wizdef", ".xls",
				"productTreeQueryTemplate");
	}

	@Test
	public void linkTemplateAndDefinitionGoThroughTheVciqtfModelFile() throws Exception {
		// Link templates use the link panels and the .vciqtf model file, with no other template
		// exported.
		roundTrip(new LinkQTExpQTStep1Panel(), new LinkQTImpQTStep1Panel(), new LinkQTImpQTStep1Panel(), "wizLinkQt", "link",
				"DocumentRelation", "wizlinkdef", ".vciqtf");
	}
}
