/*
 * Reuses the query template import step for link types by swapping in a LinkQTImportTree and the
 * vciqtf extension. initTree and getNorepQTDs cast importTree to LinkQTImportTree, which holds
 * only because newImportTree builds that type.
 */
package plm.oq.objectQuery.client.ui.linkqtimport;

import java.util.Map;

import plm.corba.qt.QTD;
import plm.oq.objectQuery.client.ui.qtimport.QTImpQTStep1Panel;
import plm.portal.NewNewUI.Export.VCIImportTree;

/**
 * 链接类型查询模板导入向导第一步: 选择.vciqtf模型文件, 之后同业务类型的导入
 */
public class LinkQTImpQTStep1Panel extends QTImpQTStep1Panel {
	private static final long serialVersionUID = 1L;

	@Override
	protected VCIImportTree newImportTree() {
		LinkQTImportTree tree = new LinkQTImportTree();
		tree.init();
		return tree;
	}

	@Override
	protected String getFileExtension() {
		return "vciqtf";
	}

	@Override
	protected void initTree(String filePath) {
		((LinkQTImportTree) importTree).initTree(filePath);
	}

	@Override
	protected Map<String, QTD[]> getNorepQTDs() {
		return ((LinkQTImportTree) importTree).getNorepQTDs();
	}
}
